/*
 * Serves the engine's push requests. Only local push does anything: it reads the request JSON and
 * schedules the notification through the JalverenAnyPush singleton. Init, remote, resume and stop
 * have empty bodies.
 */
package com.jalveren.proxy.handler;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.any.push.JalverenAnyPush;
import com.jalveren.proxy.model.IPushModel;

public class PushModule implements IPushModel {
    @Override
    public void onPushInit(Activity activity, String value) {

    }

    @Override
    public void onPushLocal(Activity activity, String value) {
        // The same text is parsed again for each field. Missing keys give null strings and,
        // through getLongValue, a time of 0.
        String localPush_type = JSONObject.parseObject(value).getString("localPush_type");
        long localPush_time = JSONObject.parseObject(value).getLongValue("localPush_time");
        String localPush_title = JSONObject.parseObject(value).getString("localPush_title");
        String localPush_body = JSONObject.parseObject(value).getString("localPush_body");
        String uid = JSONObject.parseObject(value).getString("uid");
        // The argument order differs from the reads above: uid comes second and the time comes
        // last.
        JalverenAnyPush.getInstance().callOnPushLocal(activity, localPush_type, uid, localPush_title, localPush_body, localPush_time);
    }

    @Override
    public void onPushRemote(Activity activity, String value) {

    }

    @Override
    public void onPushResume(Activity activity, String value) {

    }

    @Override
    public void onPushStop(Activity activity, String value) {

    }
}
