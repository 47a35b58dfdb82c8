package com.meltenia.publiclock.bean.postbean;

import com.meltenia.publiclock.bean.RequestCode;

/**
 * Reply to subscribeDevice; data carries the new lock id as a string.
 */
public class SublockBack extends RequestCode {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String lock_id;

        public String getLock_id() {
            return lock_id;
        }

        public void setLock_id(String lock_id) {
            this.lock_id = lock_id;
        }
    }
}
