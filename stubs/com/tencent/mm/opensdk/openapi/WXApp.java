// Stand-in for the WeChat OpenSDK (not runnable here): plays an installed WeChat app.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import standin.Digest;


/**
 * 扮演已安装的微信: 收到请求后像微信一样启动调用方的 wxapi 回调 Activity, 应答放在 Intent 的 extras 里。
 */
class WXApp implements IWXAPI {
    private static final String TAG = "WXApp";
    private static final String KEY_TYPE = "wx_command_type";
    private static final String KEY_ERR_CODE = "wx_err_code";
    private static final String KEY_ERR_STR = "wx_err_str";
    private static final String KEY_TRANSACTION = "wx_transaction";
    private static final String KEY_CODE = "wx_auth_code";
    private static final String KEY_STATE = "wx_auth_state";

    private final Context context;
    private String appId;

    WXApp(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return WXAPIFactory.installed;
    }

    /**
     * The real OpenSDK hands the request to WeChat and returns false when WeChat is missing or the
     * request fails its argument check. This stub ignores the installed flag, builds the response
     * itself, starts the app's own wxapi activity, and always returns true.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        WXAPIFactory.lastReq = req;
        int type = req.getType();
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TRANSACTION, req.transaction);

        String errStr = "";
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req auth = (SendAuth.Req) req;
            if (TextUtils.isEmpty(auth.scope)) {
                errStr = "scope is empty";
            } else {
                intent.putExtra(KEY_CODE, Digest.md5(appId + auth.state + auth.transaction + System.nanoTime()));
            }
            intent.putExtra(KEY_STATE, auth.state);
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (((SendMessageToWX.Req) req).message == null) {
                errStr = "message is empty";
            }
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        } else {
            // 支付: 默认未付款
            if (TextUtils.isEmpty(((PayReq) req).prepayId)) {
                errStr = "prepayId is empty";
            } else if (!WXAPIFactory.payApproved) {
                errStr = "unpaid";
            }
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
        }
        int errCode = errStr.isEmpty() ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
        intent.putExtra(KEY_ERR_CODE, errCode);
        intent.putExtra(KEY_ERR_STR, errStr);
        Log.i(TAG, "sendReq type=" + type + " errCode=" + errCode + " -> " + intent.getComponent().getClassName());
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(KEY_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(KEY_TYPE, 0);
        BaseResp resp;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(KEY_CODE);
            auth.state = intent.getStringExtra(KEY_STATE);
            resp = auth;
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            resp = new SendMessageToWX.Resp();
        } else {
            resp = new PayResp();
        }
        resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(KEY_ERR_STR);
        resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
