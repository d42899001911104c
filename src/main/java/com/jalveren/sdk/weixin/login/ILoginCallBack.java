/*
 * Single-method callback receiving an integer result code and the login event.
 */
package com.jalveren.sdk.weixin.login;

/**
 * 微信登录回调
 */
public interface ILoginCallBack {
    void onResult(int code, WxLoginEventModel model);
}
