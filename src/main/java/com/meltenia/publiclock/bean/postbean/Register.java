/*
 * Bundles a phone, password, gesture, registration time and device id. Each field is set once by
 * the class's only constructor.
 */
package com.meltenia.publiclock.bean.postbean;

public class Register {
    String phone;
    String pwd;
    String gesture;
    String register_time;
    String deviceId;

    public Register(String phone, String pwd, String gesture, String register_time,String deviceId) {
        this.phone = phone;
        this.pwd = pwd;
        this.gesture = gesture;
        this.register_time = register_time;
        this.deviceId = deviceId;
    }
}
