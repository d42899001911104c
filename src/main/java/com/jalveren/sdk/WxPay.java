/*
 * Runs a WeChat app payment in steps through the shared instance. payByWX sets up the WeChat API
 * and the EventBus subscription. onWxPay asks a server for signed prepay fields and sends them as
 * a PayReq, and onPayMsg reports a posted WxPayEventModel to the stored callback. Failures before
 * the PayReq is sent go to the callback directly, except exceptions in payByWX, which are posted
 * as a failure event.
 */
package com.jalveren.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.handle.httputil.HttpUtil;
import com.jalveren.handle.httputil.IHttpCallBack;
import com.jalveren.module.log.LogUtils;
import com.jalveren.sdk.notproguard.NotProguard;
import com.jalveren.sdk.util.appinfo.AppInfoUtils;
import com.jalveren.sdk.weixin.R;
import com.jalveren.sdk.weixin.model.ParamModel;
import com.jalveren.sdk.weixin.pay.IPayCallBack;
import com.jalveren.sdk.weixin.pay.WxPayEventModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信支付接口
 */

public class WxPay implements NotProguard {
    private static WxPay instance;
    private IWXAPI mApi;
    private IPayCallBack mCallBack;

    private WxPay() {

    }

    public static synchronized WxPay getInstance() {
        if (instance == null) {
            instance = new WxPay();
        }
        return instance;
    }

    public void payByWX(final Activity mActivity, final String appId, final String itemName,
                        final int itemPrice, final String orderNo, final String notifyUrl, IPayCallBack callBack) {

        try {
            // The callback and mApi are kept in fields because the HTTP callback and onPayMsg run
            // later and read them.
            mCallBack = callBack;
            ParamModel.getInstance().setAppId(appId);
            if (!EventBus.getDefault().isRegistered(instance)) {
                EventBus.getDefault().register(instance);
            }

            mApi = WXAPIFactory.createWXAPI(mActivity, appId, false);
            mApi.registerApp(appId);

            if (!mApi.isWXAppInstalled()) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.wx_notice), Toast.LENGTH_SHORT).show();
                // When the WeChat app is missing, a toast is shown and the callback gets result
                // code 20015 (not 1), with event code 1.
                callBack.onResult(20015, new WxPayEventModel(1, mActivity.getResources().getString(R.string.wx_notice)));
                return;
            }

            onWxPay(mActivity, appId, itemName, itemPrice, orderNo, notifyUrl);
        } catch (Exception e) {
            e.printStackTrace();
            // Posting the failure instead of calling back routes it through onPayMsg, which
            // reports code 1 when the instance is registered.
            EventBus.getDefault().post(new WxPayEventModel(1, "微信支付失败, errmsg=" + e.getMessage()));
        }

    }

    private void onWxPay(Activity mActivity, final String appId, String itemName,
                         int itemPrice, String orderNo, final String notifyUrl) {
        String reqUrl = "https://api.mch.weixin.qq.com/pay/unifiedorder";
        String payId = "";
        // The server URL is derived from notifyUrl: for a/b/c/77, payId is 77 and reqUrl becomes
        // a/b/wechatOrderCommon. With an empty notifyUrl or no slash, the default unified order
        // URL and an empty payId stay. A URL with a single slash, such as x/77, makes the second
        // substring throw, which payByWX catches.
        if (!TextUtils.isEmpty(notifyUrl) && notifyUrl.contains("/")) {
            payId = notifyUrl.substring(notifyUrl.lastIndexOf("/") + 1);
            reqUrl = notifyUrl.substring(0, notifyUrl.lastIndexOf("/"));
            reqUrl = reqUrl.substring(0, reqUrl.lastIndexOf("/")) + "/wechatOrderCommon";
        }
        HashMap<String, Object> paramObj = new HashMap<>();
        paramObj.put("payId", payId);
        paramObj.put("appName", AppInfoUtils.getAppName(mActivity));
        paramObj.put("detail", itemName);
        // The price is sent as its decimal string, so 600 becomes "600".
        paramObj.put("money", String.valueOf(itemPrice));
        paramObj.put("url", notifyUrl);
        paramObj.put("trade_type", "APP");
        paramObj.put("sn", orderNo);

        LogUtils.d("reqUrl = " + reqUrl + "|paramObj = " + paramObj.toString());

        HttpUtil.post(reqUrl, paramObj, new IHttpCallBack() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject resultObj = JSON.parseObject(msg);
                    // The reply's data object is read for partnerid, prepayid, noncestr,
                    // timestamp, package and sign. A missing data object throws, and the catch
                    // reports code 1.
                    JSONObject dataObj = resultObj.getJSONObject("data");

                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = dataObj.getString("partnerid");
                    req.prepayId = dataObj.getString("prepayid");
                    req.nonceStr = dataObj.getString("noncestr");
                    req.timeStamp = dataObj.getString("timestamp");
                    req.packageValue = dataObj.getString("package");
                    req.sign = dataObj.getString("sign");
                    mApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    mCallBack.onResult(1, new WxPayEventModel(1, "wechat pay is fail, errmsg=" + e.getMessage()));
                }
            }

            @Override
            public void onFail(String msg) {
                mCallBack.onResult(1, new WxPayEventModel(1, "wechat pay is fail, errmsg=" + msg));
            }
        }, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayMsg(WxPayEventModel wxPayModel) {
        EventBus.getDefault().unregister(instance);

        // Unsubscribes before reporting, so one event ends one payment. Code 1 or a null event
        // reports 1, and any other code reports 0.
        if (wxPayModel != null && wxPayModel.getCode() != 1) {

            mCallBack.onResult(0, wxPayModel);

        } else {

            mCallBack.onResult(1, wxPayModel);
        }
    }
}
