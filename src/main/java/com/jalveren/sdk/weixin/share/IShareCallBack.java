/*
 * Single-method callback receiving an integer result code and the share event.
 */
package com.jalveren.sdk.weixin.share;

/**
 * 微信分享回调
 */
public interface IShareCallBack {
    void onResult(int code, WxShareEventModel model);
}
