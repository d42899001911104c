/*
 * Receives the outcome of a WeChat payment, reports it as a WxPayEventModel on the default
 * EventBus, and then closes itself. onCreate builds the API with the app id from ParamModel and
 * passes the launching intent to the SDK. onNewIntent passes any later intent the same way. The
 * SDK then calls onResp, which maps the response to an event code.
 */
package com.jalveren.sdk.weixin.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalveren.module.log.LogUtils;
import com.jalveren.sdk.weixin.model.ParamModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private String mAppId = "";
    private IWXAPI mApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppId = ParamModel.getInstance().getAppId();
        mApi = WXAPIFactory.createWXAPI(this, mAppId,false);
        try {
            boolean isIllegal = mApi.handleIntent(getIntent(), this);
            // If handleIntent returns false, the activity closes at once.
            if(!isIllegal){
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the launching
        // one.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.w("wx resp code -> " + baseResp.errCode);
        // ERR_OK for a pay response posts code 0. User cancel on a pay response posts 20013. Both
        // of these return early.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                if(baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    finish();
                    return;
                }
                EventBus.getDefault().post(new WxPayEventModel(0, "微信支付成功"));
                finish();
            }
            return;
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    EventBus.getDefault().post(new WxPayEventModel(20013, "微信支付取消"));
                    finish();
                    return;
                }
            }
            // A cancel for a non-pay response breaks out to the shared failure path below, which
            // posts nothing for that type.
            break;
        }

        // This is reached for any other error code, so a pay response with errCode -1 posts code
        // 1.
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WxPayEventModel(1, "微信支付失败"));
        }
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
