/*
 * Answer of getUserInfo, filled by Gson. MainActivity.getUserInfo checks the code and reads
 * dueTime to store the membership. Fields missing from the JSON stay null, or 0 for vtype.
 */
package com.talvitia.intellectmaster.entity;

public class UserInfoentity extends Codeentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String nickname;
        private String headTmg;
        private String testing;
        private String account;
        /** Base64 of the phone number */
        private String phone;
        private String id;
        /**
         * As an int it reads 0 when the JSON leaves it out, which cannot be told apart from a sent
         * 0.
         */
        private int vtype;
        /** "yyyy-MM-dd HH:mm:ss", empty without membership */
        private String dueTime;

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getTesting() {
            return testing;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public String getId() {
            return id;
        }

        public int getVtype() {
            return vtype;
        }

        public String getDueTime() {
            return dueTime;
        }
    }
}
