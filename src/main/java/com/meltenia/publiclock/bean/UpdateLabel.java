/*
 * An immutable event: all four values are fixed in the constructor and there are no setters, so a
 * changed label needs a new instance.
 */
package com.meltenia.publiclock.bean;

/**
 * Event for a changed label. type 0 fingerprint, 1 password, 2 card.
 */
public class UpdateLabel {

    private int type;
    private int pwdID;
    private boolean isUpdate;
    private String label;

    public UpdateLabel(int type, int pwdID, boolean isUpdate, String label) {
        this.type = type;
        this.pwdID = pwdID;
        this.isUpdate = isUpdate;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public int getPwdID() {
        return pwdID;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public String getLabel() {
        return label;
    }
}
