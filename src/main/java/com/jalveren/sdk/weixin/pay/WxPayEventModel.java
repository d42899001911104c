/*
 * Result of a payment: a code and message fixed by the constructor and only readable afterwards.
 */
package com.jalveren.sdk.weixin.pay;

/**
 * 微信支付结果事件
 */
public class WxPayEventModel {
    private int code;
    private String msg;

    public WxPayEventModel(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
