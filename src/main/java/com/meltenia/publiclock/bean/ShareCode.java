/*
 * Response whose data is a single string, read through getData.
 */
package com.meltenia.publiclock.bean;

public class ShareCode extends RequestCode{
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
