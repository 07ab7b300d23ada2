/*
 * An outer class with no fields; its nested InfoBean holds a title and an openUid that Gson fills.
 */
package com.talvitia.intellectmaster.entity;

public class Myimageentity {

    public static class InfoBean {
        private String title;
        private String openUid;

        public String getTitle() {
            return title;
        }

        public String getOpenUid() {
            return openUid;
        }
    }
}
