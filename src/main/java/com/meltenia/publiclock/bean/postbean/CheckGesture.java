/*
 * Carries a gesture for a user in one of two shapes: a new gesture alone, or a login gesture with
 * a device id.
 */
package com.meltenia.publiclock.bean.postbean;

public class CheckGesture {
    String user_id;
    String newGesture;
    String loginGesture;
    String deviceId;
    String phone;
    /**
     * Leaves loginGesture and deviceId null.
     */
    public CheckGesture(String user_id, String newGesture) {
        this.user_id = user_id;
        this.newGesture = newGesture;
    }
    /**
     * Leaves newGesture null.
     */
    public CheckGesture(String user_id, String loginGesture,String deviceId) {
        this.user_id = user_id;
        this.loginGesture = loginGesture;
        this.deviceId = deviceId;
    }
}
