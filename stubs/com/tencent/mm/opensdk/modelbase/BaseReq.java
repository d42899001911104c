// Stand-in for the WeChat OpenSDK (not runnable here): plays an installed WeChat app.
package com.tencent.mm.opensdk.modelbase;

/** 发给微信的请求 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
