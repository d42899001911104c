// Stand-in for the WeChat OpenSDK (not runnable here): plays an installed WeChat app.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** 创建 IWXAPI; 这里的微信由 WXApp 扮演 */
public class WXAPIFactory {

    /** 微信是否已安装, 测试可设为 false */
    public static boolean installed = true;
    /** 微信支付是否付款, 只有测试自己设为 true */
    public static boolean payApproved = false;
    /** 最近一次送到微信的请求 */
    public static volatile BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApp(context, appId);
    }
}
