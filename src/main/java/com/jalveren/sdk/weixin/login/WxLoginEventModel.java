/*
 * Result of a WeChat login: a code and message plus the WeChat code, unionid, openid, nickname and
 * avatar URL of the user. Every value is taken as passed to the constructor and there are no
 * setters, so a value passed as null is read back as null.
 */
package com.jalveren.sdk.weixin.login;

/**
 * 微信登录结果事件
 */
public class WxLoginEventModel {
    private int code;
    private String msg;
    private String wxCode;
    private String unionid;
    private String openid;
    private String nickname;
    private String headimgurl;

    public WxLoginEventModel(int code, String msg, String wxCode, String unionid, String openid, String nickname, String headimgurl) {
        this.code = code;
        this.msg = msg;
        this.wxCode = wxCode;
        this.unionid = unionid;
        this.openid = openid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
