package com.talvitia.intellectmaster.entity;

/**
 * An answer whose info is a single string: the AI's reply, or the token of a login.
 */
public class Aitextentity extends Codeentity {
    private String info;

    public String getInfo() {
        return info;
    }
}
