package com.meltenia.publiclock.bean;

/**
 * Common reply status {"code":..,"msg":..}. Subclasses declare their own data field, so none is
 * declared here.
 */
public class RequestCode {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "RequestCode{code=" + code + ", msg='" + msg + "'}";
    }
}
