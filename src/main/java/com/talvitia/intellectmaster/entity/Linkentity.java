/*
 * Gson fills these private fields from the server's JSON. A figure absent from it stays 0 and an
 * absent address stays null, so the min and max pairs hold whatever the server sends, with no
 * check that min is at most max.
 */
package com.talvitia.intellectmaster.entity;

/**
 * The online-service settings: its two addresses and the ranges of the queue figures.
 */
public class Linkentity extends Codeentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String zixunUrl;
        private String zixunUrl2;
        private int paiduiNummin;
        private int paiduiNummax;
        private int paidiuiTimemin;
        private int paidiuiTimemax;

        public String getZixunUrl() {
            return zixunUrl;
        }

        public String getZixunUrl2() {
            return zixunUrl2;
        }

        public int getPaiduiNummin() {
            return paiduiNummin;
        }

        public int getPaiduiNummax() {
            return paiduiNummax;
        }

        public int getPaidiuiTimemin() {
            return paidiuiTimemin;
        }

        public int getPaidiuiTimemax() {
            return paidiuiTimemax;
        }
    }
}
