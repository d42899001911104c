/*
 * Result of a share action: a code and message fixed by the constructor and only readable
 * afterwards.
 */
package com.jalveren.sdk.weixin.share;

/**
 * 微信分享结果事件
 */
public class WxShareEventModel {
    private int code;
    private String msg;

    public WxShareEventModel(int code, String msg) {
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
