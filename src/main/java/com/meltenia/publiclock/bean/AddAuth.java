package com.meltenia.publiclock.bean;

/**
 * Reply to addAccredit; data describes the lock granted, in the lock-list shape.
 */
public class AddAuth extends RequestCode {

    private LockList.DataBean data;

    public LockList.DataBean getData() {
        return data;
    }

    public void setData(LockList.DataBean data) {
        this.data = data;
    }
}
