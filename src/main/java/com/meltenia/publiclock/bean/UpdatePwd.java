/*
 * Carries a lock id, a user id, and an old and a new label. All four are set once in the
 * constructor and have no getters.
 */
package com.meltenia.publiclock.bean;

public class UpdatePwd {
    int lockId;
    int userId;
    String oldLabel;
    String newLabel;
    public UpdatePwd(int lockId,int userId,String oldLabel,String newLabel){
        this.lockId = lockId;
        this.userId = userId;
        this.oldLabel = oldLabel;
        this.newLabel = newLabel;
    }
}
