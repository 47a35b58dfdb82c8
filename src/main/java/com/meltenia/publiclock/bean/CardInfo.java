/*
 * Adds a nested DataBean holding one string to RequestCode's status; read it as
 * getData().getCardTime(), since data is null unless set.
 */
package com.meltenia.publiclock.bean;

/**
 * Card details; data holds the time the card was entered.
 */
public class CardInfo extends RequestCode {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String cardTime;

        public String getCardTime() {
            return cardTime;
        }

        public void setCardTime(String cardTime) {
            this.cardTime = cardTime;
        }
    }
}
