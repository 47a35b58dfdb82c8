/*
 * Carries one phone number string, null until setPhoneNum is called.
 */
package com.meltenia.publiclock.bean;

public class ResetPhone {
    String phoneNum;
    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }


}
