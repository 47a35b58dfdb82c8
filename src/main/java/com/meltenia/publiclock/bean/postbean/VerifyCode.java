/*
 * Builds a verification-code object from a phone, cmd and area code. identifyCode and isRegister
 * are optional chained values. The constants give the cmd, isRegister and area_code values meant
 * for these fields.
 */
package com.meltenia.publiclock.bean.postbean;

public class VerifyCode{
    public String cmd;
    public String phone;
    public String identifyCode;
    public String area_code;
    public int isRegister;

    /**
     * This constructor is private, so every instance comes from Builder.build with the three
     * fields the Builder constructor requires.
     */
    private VerifyCode(Builder builder) {
        phone = builder.phone;
        cmd = builder.cmd;
        area_code = builder.area_code;
        identifyCode = builder.identifyCode;
        isRegister = builder.isRegister;
    }

    public static final class Builder {
        private String cmd;
        private String phone;
        private String identifyCode;
        private String area_code;
        /**
         * This stays 0 if isRegister is never called, and 0 matches none of REGISTER_GET_CODE,
         * FORGET_PASSWORD or CHANGE_PHONE.
         */
        private int isRegister;

        public Builder(String phone, String cmd,String area_code) {
            this.phone = phone;
            this.cmd = cmd;
            this.area_code = area_code;
        }

        public Builder identifyCode( String val) {
            identifyCode = val;
            return this;
        }

        public Builder isRegister( int val) {
            isRegister = val;
            return this;
        }

        public VerifyCode build() {
            return new VerifyCode(this);
        }
    }

    /**
     * VERIFY_VERIFYCODE and GET_VERIFY_CODE are cmd values. The three int constants below are
     * isRegister values, and CHINA_AREA_CODE is an area_code value.
     */
    public static final String VERIFY_VERIFYCODE = "verify";
    public static final String GET_VERIFY_CODE= "get";
    public static final int REGISTER_GET_CODE=1;
    public static final int FORGET_PASSWORD=2;
    public static final int CHANGE_PHONE=3;
    public static final String CHINA_AREA_CODE="86";


}
