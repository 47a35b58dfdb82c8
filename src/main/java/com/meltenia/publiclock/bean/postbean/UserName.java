/*
 * Holds lock and user ids with a user label. Only the four-argument form also sets linkmanPhone,
 * so the three-argument form leaves it null.
 */
package com.meltenia.publiclock.bean.postbean;

public class UserName {
    int lockId;
    int userId;
    String userLabel;
    String linkmanPhone;
    public UserName(int lockId,int userId,String userLabel,String linkmanPhone){
        this.lockId = lockId;
        this.userId = userId;
        this.userLabel = userLabel;
        this.linkmanPhone = linkmanPhone;
    }
    public UserName(int lockId,int userId,String userLabel){
        this.lockId = lockId;
        this.userId = userId;
        this.userLabel = userLabel;
    }
}
