/*
 * Plain holder for two strings, an unlock mode and an add mode, with a getter and setter for each;
 * both stay null until set.
 */
package com.meltenia.publiclock.bean;

public class AddUserItem {
    String unlockMode;  //开锁方式
    String addMode;     //添加方式

    public String getUnlockMode() {
        return unlockMode;
    }

    public void setUnlockMode(String unlockMode) {
        this.unlockMode = unlockMode;
    }

    public String getAddMode() {
        return addMode;
    }

    public void setAddMode(String addMode) {
        this.addMode = addMode;
    }
}
