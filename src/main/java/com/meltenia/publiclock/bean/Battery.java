/*
 * Adds a list to RequestCode's status that pairs each lock id with its battery level.
 */
package com.meltenia.publiclock.bean;

import java.util.List;

/**
 * Battery levels of the user's locks; ids and levels arrive as strings.
 */
public class Battery extends RequestCode {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Both stay strings; a caller that matches locks or compares levels must parse them
         * itself.
         */
        private String lock_id;
        private String battery;

        public String getLock_id() {
            return lock_id;
        }

        public void setLock_id(String lock_id) {
            this.lock_id = lock_id;
        }

        public String getBattery() {
            return battery;
        }

        public void setBattery(String battery) {
            this.battery = battery;
        }
    }
}
