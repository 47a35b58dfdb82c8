package com.meltenia.publiclock.bean;

/**
 * Reply whose data is a single string: a firmware URL or a switch state "0"/"1".
 */
public class PushCode extends RequestCode {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
