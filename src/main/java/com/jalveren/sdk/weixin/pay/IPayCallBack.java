/*
 * Single-method callback receiving an integer result code and the payment event.
 */
package com.jalveren.sdk.weixin.pay;

/**
 * 微信支付回调
 */
public interface IPayCallBack {
    void onResult(int code, WxPayEventModel model);
}
