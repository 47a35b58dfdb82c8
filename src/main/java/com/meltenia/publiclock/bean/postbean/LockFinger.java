/*
 * Holds lock and user ids plus one of two groups: a fingerprint id, label and entering time, or an
 * old and a new label. Each constructor fills only its own group.
 */
package com.meltenia.publiclock.bean.postbean;

public class LockFinger {
    int lockId;
    int userId;
    int fingerprintId;
    String fingerprintLabel;
    String enteringTime;
    String oldLabel;
    String newLabel;
    public LockFinger(int lockId, int userId, int fingerprintId, String fingerprintLabel, String enteringTime){
        this.lockId = lockId;
        this.userId = userId;
        this.fingerprintId = fingerprintId;
        this.fingerprintLabel = fingerprintLabel;
        this.enteringTime = enteringTime;
    }
    /**
     * With this form, fingerprintId stays 0, and fingerprintLabel and enteringTime stay null.
     */
    public LockFinger(int lockId, int userId, String oldLabel, String newLabel){
        this.lockId = lockId;
        this.userId = userId;
        this.oldLabel = oldLabel;
        this.newLabel = newLabel;
    }
}
