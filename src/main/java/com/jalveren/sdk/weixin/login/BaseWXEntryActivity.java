/*
 * Receives WeChat login and share responses through the WeChat open SDK and turns them into
 * EventBus events. onCreate reads the app and game ids from ParamModel, creates the IWXAPI and
 * passes the launching Intent to handleIntent, which calls back into onReq or onResp; onNewIntent
 * does the same for later Intents. A successful login sends the returned code to the server in
 * loginAPI, whose callback posts a WxLoginEventModel. Share results and failures post their events
 * directly. onResp finishes the activity after each response.
 */
package com.jalveren.sdk.weixin.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.handle.httputil.HttpUtil;
import com.jalveren.handle.httputil.IHttpCallBack;
import com.jalveren.sdk.weixin.model.ParamModel;
import com.jalveren.sdk.weixin.share.WxShareEventModel;
import com.jalveren.sdk.weixin.util.URLUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "pu_BaseWXEntryActivity";

    /**
     * Compared with the response type; a match is treated as an auth response and cast to
     * SendAuth.Resp.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;

    private String mAppId = "";
    private String mGameId = "";

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppId = ParamModel.getInstance().getAppId();
        mGameId = ParamModel.getInstance().getGameId();
        mApi = WXAPIFactory.createWXAPI(this, mAppId, false);

        try {
            boolean isIllegal = mApi.handleIntent(getIntent(), this);
            // A false result means the Intent was not a WeChat callback, so the activity closes at
            // once and posts no event.
            if (isIllegal == false) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback Intent.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.w(TAG, "wx resp code -> " + req.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.w(TAG, "wx resp code -> " + resp.errCode);
        int type = resp.getType();

        // Error codes are checked first, so a failed login or share never reaches the success
        // branches. A success of any other response type posts nothing.
        if (resp.errCode != 0) {
            // 微信授权或分享失败
            handleFailed(resp);
        } else if (type == RETURN_MSG_TYPE_LOGIN) {
            // 微信授权成功
            String code = ((SendAuth.Resp) resp).code;
            loginAPI(code);
        } else if (resp instanceof SendMessageToWX.Resp) {
            // 微信分享成功
            EventBus.getDefault().post(new WxShareEventModel(0, "分享成功"));
        }
        // finish runs right after the login request starts; the HTTP callback only posts events
        // and uses no views of this activity.
        finish();
    }


    private void handleFailed(BaseResp baseResp) {
        // Only auth and share responses produce a failure event; other types are dropped.
        if (baseResp instanceof SendAuth.Resp) {
            WXLoginFail();
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            WXShareFail();
        }
    }

    private void loginAPI(final String code) {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            JSONObject jo = new JSONObject();
            jo.put("gameId", mGameId);
            jo.put("appId", mAppId);
            jo.put("code", code);

            // The JSON of gameId, appId and code is URL-encoded and sent as a single dataInfo form
            // value.
            params.put("dataInfo", URLEncoder.encode(jo.toJSONString(), "utf-8"));

            String url = URLUtil.BASEURL + URLUtil.WXLOGIN;

            Log.i(TAG, "wxlogin url= " + url);
            Log.i(TAG, "wxlogin params= " + params.toString());

            HttpUtil.post(url, params, new IHttpCallBack() {
                @Override
                public void onSuccess(String msg) {

                    JSONObject jsonObject = JSON.parseObject(msg);
                    int statusCode = jsonObject.getIntValue("code");

                    // Code 0 sends the raw reply as the message; any other code sends it
                    // Base64-encoded without line breaks, with empty user fields.
                    if (statusCode == 0) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String unionid = dataObj.getString("unionid");
                        String openid = dataObj.getString("openid");
                        String nickname = dataObj.getString("nickname");
                        String headimgurl = dataObj.getString("headimgurl");

                        WxLoginEventModel wxLoginEventModel = new WxLoginEventModel(0, msg, code, unionid, openid, nickname, headimgurl);
                        EventBus.getDefault().post(wxLoginEventModel);
                    } else {
                        String msg1 = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);

                        WxLoginEventModel wxLoginEventModel = new WxLoginEventModel(1, msg1, code, "", "", "", "");
                        EventBus.getDefault().post(wxLoginEventModel);
                    }
                }

                @Override
                public void onFail(String msg) {
                    // A transport failure is reported like a rejected reply: code 1, a Base64
                    // message and the auth code kept.
                    String msg1 = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);

                    WxLoginEventModel wxLoginEventModel = new WxLoginEventModel(1, msg1, code, "", "", "", "");
                    EventBus.getDefault().post(wxLoginEventModel);
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void WXLoginFail() {
        String msg = "用户取消授权";

        msg = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);

        // Any non-zero errCode on an auth response is reported as 20014 with the cancel message
        // and no auth code.
        WxLoginEventModel wxLoginEventModel = new WxLoginEventModel(20014, msg, "", "", "", "", "");
        EventBus.getDefault().post(wxLoginEventModel);
    }
    
    private void WXShareFail() {
        String msg = "用户取消分享";

        msg = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);

        // A share response with any non-zero errCode posts 20017 with a Base64 message.
        WxShareEventModel wxShareEventModel = new WxShareEventModel(20017, msg);
        EventBus.getDefault().post(wxShareEventModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
