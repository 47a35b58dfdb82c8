package com.meltenia.publiclock.bean;

/**
 * Sticky event carrying the id the lock gave a new card or fingerprint and the time it was read.
 */
public class AddFinger {

    private int pwdId;
    private String time;

    public int getPwdId() {
        return pwdId;
    }

    public void setPwdId(int pwdId) {
        this.pwdId = pwdId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "AddFinger{pwdId=" + pwdId + ", time='" + time + "'}";
    }
}
