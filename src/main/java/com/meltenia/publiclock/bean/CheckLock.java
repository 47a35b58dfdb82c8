package com.meltenia.publiclock.bean;

/**
 * Lock existence reply; with code 1, data is the session key as a hex string.
 */
public class CheckLock extends RequestCode {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
