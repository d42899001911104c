/*
 * Result of an H5 payment: a code and message fixed by the constructor and only readable
 * afterwards.
 */
package com.jalveren.sdk.weixin.h5pay;

/**
 * 微信h5支付结果事件
 */
public class WxH5PayEventModel {
    private int code;
    private String msg;

    public WxH5PayEventModel(int code, String msg) {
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
