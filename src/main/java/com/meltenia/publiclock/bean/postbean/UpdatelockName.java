/*
 * Holds a lock id, lock name, admin flag and user id, all as strings, with no getters. Because the
 * constructor is private, instances can be created only through Builder.
 */
package com.meltenia.publiclock.bean.postbean;

public class UpdatelockName {
    private String lockId;
    private String lockName;
    private String isAdmin;
    private String user_id;

    private UpdatelockName(Builder builder) {
        lockId = builder.lockId;
        lockName = builder.lockName;
        isAdmin = builder.isAdmin;
        user_id = builder.user_id;
    }

    /**
     * The Builder constructor requires lockId, lockName and isAdmin, while user_id is optional.
     * Each build call copies the current values into a new object.
     */
    public static final class Builder {
        private String lockId;
        private String lockName;
        private String isAdmin;
        private String user_id;

        public Builder(String lockId, String lockName, String isAdmin) {
            this.lockId = lockId;
            this.lockName = lockName;
            this.isAdmin = isAdmin;
        }

        /**
         * This sets user_id. If it is not called, user_id stays null.
         */
        public Builder userId( String val) {
            user_id = val;
            return this;
        }


        public UpdatelockName build() {
            return new UpdatelockName(this);
        }

    }
}
