/*
 * Holds lock, user and password ids, set once at construction. AddPwd extends this class and fills
 * these ids through super.
 */
package com.meltenia.publiclock.bean.postbean;

public class LockPwd {
    int lockId;
    int userId;
    int pwd_id;
    public LockPwd(int lockId,int userId,int pwd_id){
        this.lockId = lockId;
        this.userId = userId;
        this.pwd_id = pwd_id;
    }
}
