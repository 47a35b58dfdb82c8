/*
 * Lock-list response whose data is an ArrayList of DataBean entries, one per lock. Each entry
 * holds id, MAC address, name and role, plus int fields for connection, open progress and an
 * add-or-delete marker, and whether the lock was added by scanning. data stays null when never
 * set, so callers should check it before iterating.
 */
package com.meltenia.publiclock.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LockList extends RequestCode{

    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable so an entry can be passed in a Bundle or Intent; every field is a primitive or
     * a String, so all of it serializes.
     */
    public static class DataBean implements Serializable{

        private int lock_id;
        private String role;
        private String lock_mac;
        private String lock_name;
        private int connectType;
        private int add_or_delete;
        /**
         * Defaults to false, so an entry only counts as scan-added after setScanAdd(true).
         */
        private boolean isScanAdd = false; //扫码添加

        public boolean isScanAdd() {
            return isScanAdd;
        }

        public void setScanAdd(boolean scanAdd) {
            isScanAdd = scanAdd;
        }

        public int getAdd_or_delete() {
            return add_or_delete;
        }

        public void setAdd_or_delete(int add_or_delete) {
            this.add_or_delete = add_or_delete;
        }

        public String getLock_name() {
            return lock_name;
        }

        public void setLock_name(String lock_name) {
            this.lock_name = lock_name;
        }

        /**
         * Declared after some accessors but an ordinary field; like the other ints it starts at 0.
         */
        private int openType;

        /**
         * The constant groups reuse small values: 0 is DISCONNECTED, NOMAL and ADD_LOCK at once,
         * and is also what a new entry's int fields hold. A number only has meaning next to the
         * field it is compared with.
         */
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 1;


        public static final int NOMAL = 0;
        public static final int OPENING = 1;
        public static final int OPEN_FAILED = 2;
        public static final int OPEN_SUCCESS = 3;

        public static final int ADD_LOCK = 0;
        public static final int DELETE_LOCK = 1;

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getLock_mac() {
            return lock_mac;
        }

        public void setLock_mac(String lock_mac) {
            this.lock_mac = lock_mac;
        }


        public int getLock_id() {
            return lock_id;
        }

        public void setLock_id(int lock_id) {
            this.lock_id = lock_id;
        }

        public int getConnectType() {
            return connectType;
        }

        public void setConnectType(int connectType) {
            this.connectType = connectType;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }
    }
}
