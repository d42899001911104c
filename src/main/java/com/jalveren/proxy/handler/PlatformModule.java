/*
 * Carries out the engine's IPlatForm requests by passing the Activity and the raw request string
 * to the matching JalverenAnySdkUser call. Every method returns void, so SDK results come back
 * separately through a JalverenAnySdkListener such as PlatformCallBack.
 */
package com.jalveren.proxy.handler;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.jalveren.anysdk.joinutil.JalverenAnySdkUser;
import com.jalveren.anysdk.joinutil.model.PayEntry;
import com.jalveren.proxy.model.IPlatForm;

/**
 * Maps engine platform requests onto the JalverenAnySdkUser singleton. Init and role creation do
 * nothing in this class.
 */
public class PlatformModule implements IPlatForm {

    /**
     * Looked up once in the constructor, so the module keeps the instance that getInstance
     * returned at that moment.
     */
    private JalverenAnySdkUser sdkUser;

    public PlatformModule() {
        sdkUser = JalverenAnySdkUser.getInstance();
    }

    @Override
    public void onPlatFormInit(Activity activity, String value) {

    }

    @Override
    public void onLoginPlatForm(Activity activity, String value) {
        // The value string is passed on unparsed; onPayOrder is the only method here that parses
        // it.
        sdkUser.callLoginFunction(activity, value);
    }

    @Override
    public void onCreateRole(Activity activity, String value) {

    }

    @Override
    public void onSwitchAccount(Activity activity, String value) {
        sdkUser.callSwitchAccountFunction(activity, value);
    }

    @Override
    public void onLogoutPlatForm(Activity activity, String value) {
        sdkUser.callLogoutFunction(activity, value);
    }

    /**
     * Malformed pay JSON makes JSON.parseObject throw before the SDK is called. When the request
     * comes through MsgManager's dispatch, that exception is caught and printed there.
     */
    @Override
    public void onPayOrder(Activity activity, String value) {
        // The pay JSON becomes a PayEntry; the result comes back through PlatformCallBack.onPayCallback.
        sdkUser.callPayFunction(activity, JSON.parseObject(value, PayEntry.class));
    }

    @Override
    public void onEnterPlatFormUserCenter(Activity activity, String value) {
        sdkUser.callEnterUserCenterFunction(activity, value);

    }

    @Override
    public void onExitPlatform(Activity activity, String value) {
        sdkUser.callExitGameFunction(activity, value);
    }

    @Override
    public void onAntiAddiction(Activity activity, String value) {
        sdkUser.callAntiAddiction(activity,value);
    }

    @Override
    public void onRealName(Activity activity, String value) {
        sdkUser.callRealNameFunction(activity,value);
    }
}
