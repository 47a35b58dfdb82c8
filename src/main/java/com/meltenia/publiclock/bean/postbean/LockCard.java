/*
 * Holds lock and user ids plus one of two groups: a card id, label and entering time, or an old
 * and a new label. Each constructor fills only its own group.
 */
package com.meltenia.publiclock.bean.postbean;

public class LockCard {
    int lockId;
    int userId;
    int cardId;
    String cardLabel;
    String enteringTime;
    String oldLabel;
    String newLabel;
    public LockCard(int lockId,int userId,int cardId,String cardLabel,String enteringTime){
        this.lockId = lockId;
        this.userId = userId;
        this.cardId = cardId;
        this.cardLabel = cardLabel;
        this.enteringTime = enteringTime;
    }
    /**
     * With this form, cardId stays 0, and cardLabel and enteringTime stay null.
     */
    public LockCard(int lockId,int userId,String oldLabel,String newLabel){
        this.lockId = lockId;
        this.userId = userId;
        this.oldLabel = oldLabel;
        this.newLabel = newLabel;
    }
}
