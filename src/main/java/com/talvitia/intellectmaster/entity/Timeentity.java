package com.talvitia.intellectmaster.entity;

/**
 * The answer to a question asked too soon: how many seconds to wait before asking again.
 */
public class Timeentity extends Codeentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int delaytime;

        public int getDelaytime() {
            return delaytime;
        }
    }
}
