/*
 * Adds a list of members to RequestCode's status, each member holding a single label string.
 */
package com.meltenia.publiclock.bean;

import java.util.List;

/**
 * All members of the user's locks; only the labels are read.
 */
public class AllUser extends RequestCode {

    /**
     * Stays null unless the reply's data is filled in, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String user_label;

        public String getUser_label() {
            return user_label;
        }

        public void setUser_label(String user_label) {
            this.user_label = user_label;
        }
    }
}
