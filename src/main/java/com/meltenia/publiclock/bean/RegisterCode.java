/*
 * Adds the account id and token to RequestCode's status; read them as getData().getUser_id() and
 * getData().getToken().
 */
package com.meltenia.publiclock.bean;

/**
 * Register and login reply; data holds the user id and the access token.
 */
public class RegisterCode extends RequestCode {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An int, so a reply without it leaves 0 rather than null.
         */
        private int user_id;
        private String token;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
