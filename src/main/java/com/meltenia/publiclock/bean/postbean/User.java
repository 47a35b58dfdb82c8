/*
 * Carries a phone plus an optional command, password and login time. The one-argument form leaves
 * cmd, pwd and login_time null. USER_LOGIN_CMD and USER_UPDATE_CMD are the cmd values defined
 * here.
 */
package com.meltenia.publiclock.bean.postbean;

public class User {
    public static final String USER_LOGIN_CMD = "login";
    public static final String USER_UPDATE_CMD = "update";

    String cmd;
    String pwd;
    String phone;
    String login_time;
    public User(String phone,String cmd,String pwd,String login_time){
        this.phone = phone;
        this.cmd = cmd;
        this.pwd = pwd;
        this.login_time = login_time;
    }
    public User(String phone){
        this.phone = phone;
    }
}
