/*
 * Gson maps the info array onto a list of InfoBean, each a quest with its answer; when the JSON
 * has no info, getInfo returns null.
 */
package com.talvitia.intellectmaster.entity;

import java.util.List;

/**
 * The hot questions with their stored answers.
 */
public class Questionanswerentity extends Codeentity {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String quest;
        private String answer;

        public String getQuest() {
            return quest;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
