/*
 * Runs a WeChat authorization login. onLogin records the app and game ids in ParamModel,
 * subscribes the shared instance to EventBus and sends a SendAuth request through the WeChat API.
 * wxLoginMsg later receives the posted WxLoginEventModel and reports it to the stored callback.
 */
package com.jalveren.sdk;

import android.app.Activity;
import android.util.Base64;

import com.jalveren.sdk.notproguard.NotProguard;
import com.jalveren.sdk.weixin.login.ILoginCallBack;
import com.jalveren.sdk.weixin.login.WxConfig;
import com.jalveren.sdk.weixin.login.WxLoginEventModel;
import com.jalveren.sdk.weixin.model.ParamModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信登陆接口
 */

public class WxLogin implements NotProguard {

    private static WxLogin instance;
    private IWXAPI api;
    private Activity mActivity;
    private ILoginCallBack mCallBack;

    public static synchronized WxLogin getInstance() {
        if (instance == null) {
            instance = new WxLogin();
        }
        return instance;
    }


    public void onLogin(Activity mActivity, String appId, String gameId, ILoginCallBack callBack) {
        this.mActivity = mActivity;
        this.mCallBack = callBack;

        ParamModel.getInstance().setAppId(appId);
        ParamModel.getInstance().setGameId(gameId);

        // The check keeps a repeated login from registering the same instance twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }

        onWxLogin(mActivity, appId, callBack);

    }


    private void onWxLogin(Activity activity, String appId, ILoginCallBack callBack) {
        try {
            api = WXAPIFactory.createWXAPI(activity, appId, false);
            api.registerApp(appId);

            if (!api.isWXAppInstalled()) {
                // When the WeChat app is not installed, the callback gets code 1 at once, with
                // event code 20015 and the message Base64 encoded without line breaks. No request
                // is sent.
                String msgEncode = Base64.encodeToString("用户未安装微信客户端".getBytes(), Base64.NO_WRAP);
                callBack.onResult(1, new WxLoginEventModel(20015, msgEncode, "", "", "", "", ""));
                return;
            }

            final SendAuth.Req req = new SendAuth.Req();
            req.scope = WxConfig.SCOPE;
            req.state = WxConfig.STATE;

            api.sendReq(req);
        } catch (Exception e) {
            // Exceptions here are only printed, so the caller gets no callback.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginMsg(WxLoginEventModel wxLoginModel) {
        EventBus.getDefault().unregister(instance);

        // Event code 0 maps to callback code 0, and every other code maps to 1.
        if (wxLoginModel.getCode() == 0) {
            mCallBack.onResult(0, wxLoginModel);

        } else {
            mCallBack.onResult(1, wxLoginModel);
        }
    }

}
