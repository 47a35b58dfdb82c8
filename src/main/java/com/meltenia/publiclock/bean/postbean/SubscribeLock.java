/*
 * Holds a lock's subscription details and can be made in two ways. One is the eight-argument
 * constructor. The other is Builder, which takes the required fields up front and lock_imei and
 * lock_mcu as optional chained calls. Only Builder supplies firmware, so the public constructor
 * leaves it null.
 */
package com.meltenia.publiclock.bean.postbean;

public class SubscribeLock {

    String lock_mac;
    String lock_name;
    String lock_skey;
    String lock_imei;
    String lock_mcu;
    String admin_pwd;
    String user_id;
    String NB_iv;
    String firmware;
    /**
     * Copies every Builder field, including firmware. lock_imei and lock_mcu are null unless their
     * setters were called before build.
     */
    private SubscribeLock(Builder builder) {
        lock_mac = builder.lock_mac;
        lock_name = builder.lock_name;
        lock_skey = builder.lock_skey;
        lock_imei = builder.lock_imei;
        lock_mcu = builder.lock_mcu;
        admin_pwd = builder.admin_pwd;
        user_id = builder.user_id;
        NB_iv = builder.NB_iv;
        firmware = builder.firmware;
    }
    public SubscribeLock(String lock_mac, String lock_name, String lock_skey, String lock_imei,
                         String lock_mcu,String admin_pwd,String user_id,String NB_iv) {
        this.lock_mac = lock_mac;
        this.lock_name = lock_name;
        this.lock_skey = lock_skey;
        this.lock_imei = lock_imei;
        this.lock_mcu = lock_mcu;
        this.admin_pwd = admin_pwd;
        this.user_id = user_id;
        this.NB_iv = NB_iv;
    }


    /**
     * Each build call makes a new SubscribeLock from the Builder's current values. One Builder can
     * therefore produce several objects, and later setter calls do not change objects already
     * built.
     */
    public static final class Builder {
        private String lock_mac;
        private String lock_name;
        private String lock_skey;
        private String lock_imei;
        private String lock_mcu;
        private String admin_pwd;
        private String user_id;
        private String NB_iv;
        private String firmware;


        /**
         * Takes seven fields but not lock_imei or lock_mcu, which are set only through the chained
         * methods below.
         */
        public Builder(String lock_mac,String lock_name,String lock_skey,String admin_pwd,String user_id,
                        String NB_iv,String firmware) {
            this.lock_mac = lock_mac;

            this.lock_name = lock_name;
            this.lock_skey = lock_skey;
            this.admin_pwd = admin_pwd;
            this.user_id = user_id;
            this.NB_iv = NB_iv;
            this.firmware = firmware;
        }
        public Builder lock_imei(String val) {
            lock_imei = val;
            return this;
        }
        public Builder lock_mcu(String val) {
            lock_mcu = val;
            return this;
        }
        public SubscribeLock build() {
            return new SubscribeLock(this);
        }
    }
}
