/*
 * Adds a nested DataBean with one string to RequestCode's status; read it as
 * getData().getEnteringTime(). The time stays text and is not parsed here.
 */
package com.meltenia.publiclock.bean;

/**
 * Fingerprint details; data holds the time the fingerprint was entered.
 */
public class FingerInfo extends RequestCode {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String enteringTime;

        public String getEnteringTime() {
            return enteringTime;
        }

        public void setEnteringTime(String enteringTime) {
            this.enteringTime = enteringTime;
        }
    }
}
