/*
 * Holds a list of user entries. Each entry pairs a user id and label with a local isDelete flag
 * that neither constructor sets.
 */
package com.meltenia.publiclock.bean;

import java.io.Serializable;
import java.util.List;

public class UserlistBack extends RequestCode {
    /**
     * Null until setData is called. setData keeps the caller's list reference rather than a copy.
     */
    private List<DataBean> data;
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String user_id;
        private String user_label;
        /**
         * This is false after either constructor, and only setDelete changes it. Its accessors are
         * named isDelete and setDelete after the boolean getter convention, not after the field.
         */
        private boolean isDelete;

        /**
         * The no-argument form leaves user_id and user_label null.
         */
        public DataBean(){}

        public DataBean(String user_id,String user_label){
            this.user_id = user_id;
            this.user_label = user_label;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_label() {
            return user_label;
        }

        public void setUser_label(String user_label) {
            this.user_label = user_label;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public void setDelete(boolean delete) {
            isDelete = delete;
        }
    }
}
