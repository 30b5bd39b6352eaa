package com.xuanwu.jiyansdk.utils;

/**
 * Stand-in for the outside JiYan one-click sign-in SDK: an error with code, message and detail.
 */
public class JiYanException extends Exception {
    private final String code;
    private final String msg;
    private final String detail;

    public JiYanException(String code, String msg, String detail) {
        super(code + " " + msg);
        this.code = code;
        this.msg = msg;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDetail() {
        return detail;
    }
}
