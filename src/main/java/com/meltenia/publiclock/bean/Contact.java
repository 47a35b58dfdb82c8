/*
 * A plain holder for a name, a phone number, an add/delete type and a registered flag, all filled
 * through its setters.
 */
package com.meltenia.publiclock.bean;

/**
 * Urgent contact, also posted as an event. type 0 means added, 1 deleted.
 */
public class Contact {

    private String name;
    private String phone;
    /**
     * Defaults to 0, so a new Contact counts as added until setType(1) is called.
     */
    private int type;
    private boolean isRegister;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }
}
