/*
 * A reply bean whose status code and message come from RequestCode. The time sits one level down,
 * so read it as getData().getAccredit_time() after checking data for null.
 */
package com.meltenia.publiclock.bean;

/**
 * Accredit details; data holds the accredit time.
 */
public class Accred extends RequestCode {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String accredit_time;

        public String getAccredit_time() {
            return accredit_time;
        }

        public void setAccredit_time(String accredit_time) {
            this.accredit_time = accredit_time;
        }
    }
}
