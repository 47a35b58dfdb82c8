/*
 * Adds a password type, value and label to LockPwd's lock, user and password ids. The ids are
 * passed up through super, and all fields are fixed at construction.
 */
package com.meltenia.publiclock.bean.postbean;

public class AddPwd extends LockPwd {
    int pwd_type;
    String pwd_value;
    String pwd_label;
    public AddPwd(int lockId,int userId,int pwdId,int pwd_type,String pwd_value,String pwd_label){
        super(lockId,userId,pwdId);
        this.pwd_type = pwd_type;
        this.pwd_value = pwd_value;
        this.pwd_label =pwd_label;
    }
}
