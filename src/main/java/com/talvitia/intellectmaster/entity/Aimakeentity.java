/*
 * Holds one writing template as plain values, Serializable so it can travel whole in an Intent
 * extra or a Bundle. Only the start text can change after construction, through setStarttext.
 */
package com.talvitia.intellectmaster.entity;

import java.io.Serializable;

/**
 * A writing template: title, input label, action word (the prefix sent before the text), sample
 * input and prompt hint.
 */
public class Aimakeentity implements Serializable {
    private final String titel;
    private final String edittitel;
    private String starttext;
    private final String describe;
    private final String prompt;

    public Aimakeentity(String titel, String edittitel, String starttext, String describe, String prompt) {
        this.titel = titel;
        this.edittitel = edittitel;
        this.starttext = starttext;
        this.describe = describe;
        this.prompt = prompt;
    }

    public String getTitel() {
        return titel;
    }

    public String getEdittitel() {
        return edittitel;
    }

    public String getStarttext() {
        return starttext;
    }

    /**
     * The only setter: a caller may replace the prefix sent before the text while the other four
     * values stay fixed.
     */
    public void setStarttext(String starttext) {
        this.starttext = starttext;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPrompt() {
        return prompt;
    }
}
