/*
 * Version-check response: its data block holds a version number and name, a forced-update flag,
 * update notes, a download URL and a few loosely typed extras. Only getters and setters live here;
 * callers decide how to compare versions or act on the flag.
 */
package com.meltenia.publiclock.bean;

public class CheckVersion extends RequestCode{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * content and isForced are declared as Object, so callers must check their runtime type
         * before using them.
         */
        private Object content;
        private int a_ver_no;
        private String a_ver_name;
        /**
         * An int flag, separate from the Object-typed isForced below; the two accessors are easy
         * to confuse.
         */
        private int a_isForced;
        private String a_up_content;
        private String a_url;
        private Object isForced;
        /**
         * Another int, separate from a_ver_no; nothing here relates the two.
         */
        private int version;

        public String getA_url() {
            return a_url;
        }

        public void setA_url(String a_url) {
            this.a_url = a_url;
        }

        public int getA_isForced() {
            return a_isForced;
        }

        public void setA_isForced(int a_isForced) {
            this.a_isForced = a_isForced;
        }

        public String getA_up_content() {
            return a_up_content;
        }

        public void setA_up_content(String a_up_content) {
            this.a_up_content = a_up_content;
        }

        public int getA_ver_no() {
            return a_ver_no;
        }

        public void setA_ver_no(int a_ver_no) {
            this.a_ver_no = a_ver_no;
        }

        public String getA_ver_name() {
            return a_ver_name;
        }

        public void setA_ver_name(String a_ver_name) {
            this.a_ver_name = a_ver_name;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public Object getIsForced() {
            return isForced;
        }

        public void setIsForced(Object isForced) {
            this.isForced = isForced;
        }
    }
}
