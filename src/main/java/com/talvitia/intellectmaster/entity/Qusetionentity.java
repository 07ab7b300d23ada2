package com.talvitia.intellectmaster.entity;

import java.util.List;

/**
 * The questions the user has asked, with their answers.
 */
public class Qusetionentity extends Codeentity {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String text;
        private String answer;
        private String time;
    }
}
