/*
 * Identifies a contact entry on a lock by lock id, label and, optionally, phone, all kept as
 * strings.
 */
package com.meltenia.publiclock.bean;

public class DeleteUrgent {
    String lock_id;
    String linkman_label;
    String linkman_phone;

    public DeleteUrgent(String id,String label,String phone){
        this.lock_id  = id;
        this.linkman_label = label;
        this.linkman_phone = phone;
    }

    /**
     * This constructor leaves linkman_phone null; neither constructor's phone has a getter or
     * setter.
     */
    public DeleteUrgent(String id,String label){
        this.lock_id  = id;
        this.linkman_label = label;
    }

    public String getLock_id() {
        return lock_id;
    }

    public void setLock_id(String lock_id) {
        this.lock_id = lock_id;
    }

    public String getLinkman_label() {
        return linkman_label;
    }

    public void setLinkman_label(String linkman_label) {
        this.linkman_label = linkman_label;
    }
}
