/*
 * Answer of getCode: the shared code and message, plus an info object whose single field,
 * wxcodeUrl, Gson fills.
 */
package com.talvitia.intellectmaster.entity;

public class Contactentity extends Codeentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /** the support e-mail address */
        private String wxcodeUrl;

        public String getWxcodeUrl() {
            return wxcodeUrl;
        }
    }
}
