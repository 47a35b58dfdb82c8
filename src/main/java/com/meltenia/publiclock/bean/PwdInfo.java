/*
 * Response carrying one credential: an int type, a label and the value as a string. All three are
 * 0 or null until set.
 */
package com.meltenia.publiclock.bean;

public class PwdInfo extends RequestCode{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int pwd_type;
        private String pwd_label;
        /**
         * Kept as a String, so a value made of digits keeps any leading zeros.
         */
        private String pwd_value;

        public int getPwd_type() {
            return pwd_type;
        }

        public void setPwd_type(int pwd_type) {
            this.pwd_type = pwd_type;
        }

        public String getPwd_label() {
            return pwd_label;
        }

        public void setPwd_label(String pwd_label) {
            this.pwd_label = pwd_label;
        }

        public String getPwd_value() {
            return pwd_value;
        }

        public void setPwd_value(String pwd_value) {
            this.pwd_value = pwd_value;
        }
    }
}
