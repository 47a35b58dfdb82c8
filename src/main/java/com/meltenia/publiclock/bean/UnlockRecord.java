/*
 * Holds a list of unlock entries on top of whatever RequestCode carries. Each entry is a plain
 * Serializable record of string fields plus an int status, read and written only through its
 * getters and setters.
 */
package com.meltenia.publiclock.bean;

import java.io.Serializable;
import java.util.List;

public class UnlockRecord extends RequestCode {
    /**
     * Null until setData is called. The list is stored and returned as the same reference, so the
     * caller's later changes show through.
     */
    private List<MessageCenterEntity> data;

    public List<MessageCenterEntity> getData() {
        return data;
    }

    public void setData(List<MessageCenterEntity> data) {
        this.data = data;
    }



    /**
     * Being a static nested class, an entry can be created without an UnlockRecord instance.
     * Implementing Serializable lets it travel whole wherever Java serialization is used.
     */
    public static class MessageCenterEntity implements Serializable {
        private String lock_name;
        private String user_name;
        private String unlock_type;
        private String user_id;
        private String skey_id;
        private String unlock_time;
        /**
         * As a primitive int, this reads 0 when never set, while the String fields read null.
         */
        private int status;

        public String getLock_name() {
            return lock_name;
        }

        public void setLock_name(String lock_name) {
            this.lock_name = lock_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUnlock_type() {
            return unlock_type;
        }

        public void setUnlock_type(String unlock_type) {
            this.unlock_type = unlock_type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getSkey_id() {
            return skey_id;
        }

        public void setSkey_id(String skey_id) {
            this.skey_id = skey_id;
        }

        public String getUnlock_time() {
            return unlock_time;
        }

        public void setUnlock_time(String unlock_time) {
            this.unlock_time = unlock_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
