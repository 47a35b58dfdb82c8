/*
 * Holds a lock's numeric id with the new name to give it, both set by the constructor and
 * changeable through setters.
 */
package com.meltenia.publiclock.bean;

public class ChangLockName {
    int lockId;
    String newName;
    public ChangLockName(int lockId,String newName){
        this.lockId = lockId;
        this.newName = newName;
    }

    public int getLockId() {
        return lockId;
    }

    public void setLockId(int lockId) {
        this.lockId = lockId;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }
}
