/*
 * Adds a nested DataBean with two strings to RequestCode's status; read them as
 * getData().getAdmin_pwd() and getData().getLock_mcu(), after checking data for null.
 */
package com.meltenia.publiclock.bean;

/**
 * Temporary-password source: the encrypted admin password (Base64) and the lock MCU id (hex).
 */
public class AdaminPwd extends RequestCode {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Both values stay in their encoded text form; nothing in this class decodes them.
         */
        private String admin_pwd;
        private String lock_mcu;

        public String getAdmin_pwd() {
            return admin_pwd;
        }

        public void setAdmin_pwd(String admin_pwd) {
            this.admin_pwd = admin_pwd;
        }

        public String getLock_mcu() {
            return lock_mcu;
        }

        public void setLock_mcu(String lock_mcu) {
            this.lock_mcu = lock_mcu;
        }
    }
}
