/*
 * Single-method callback receiving an integer result code and the H5 payment event.
 */
package com.jalveren.sdk.weixin.h5pay;

/**
 * 微信h5支付回调
 */
public interface IH5PayCallBack {
    void onResult(int code, WxH5PayEventModel model);
}
