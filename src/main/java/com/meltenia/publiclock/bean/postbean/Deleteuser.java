/*
 * Bundles a command string with a lock id and a user id. DELETE_USER_CMD is the command value
 * defined alongside them.
 */
package com.meltenia.publiclock.bean.postbean;

public class Deleteuser {
    String cmd ;
    int lockId;
    int userId;
    public Deleteuser(String cmd,int lockId,int userId){
        this.cmd = cmd;
        this.lockId = lockId;
        this.userId = userId;
    }
    public static final String DELETE_USER_CMD= "delete_user";
}
