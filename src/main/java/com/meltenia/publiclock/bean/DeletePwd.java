/*
 * Describes one credential by its kind, its id and an update flag, all given to the constructor.
 */
package com.meltenia.publiclock.bean;

public class DeletePwd {
    /**
     * Values for the type field; the constructor accepts any int without checking it against them.
     */
    public final static int TYPE_FINGER = 0;
    public final static int TYPE_PWD = 1;
    public final static int TYPE_CARD = 2;
    public final static int TYPE_ACCRED = 3;

    int type;
    int pwdID;
    /**
     * The false initializer is always replaced by the constructor argument.
     */
    boolean isUpdate = false;
    public DeletePwd(int type, int pwdID, boolean isUpdate){
        this.type = type;
        this.pwdID = pwdID;
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPwdID() {
        return pwdID;
    }

    public void setPwdID(int pwdID) {
        this.pwdID = pwdID;
    }


}
