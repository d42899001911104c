/*
 * Receives JPush broadcasts and only logs which kind arrived: registration, custom message,
 * notification received or notification opened. The action string alone picks the branch; the
 * extras bundle is read but nothing in it is used.
 */
package com.jalveren.sdk.jpush_util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = JPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            //JPush用户注册成功
            Log.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //接受到推送下来的自定义消息
            Log.d(TAG, "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //接受到推送下来的通知
            Log.d(TAG, "接受到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //用户点击打开了通知
            Log.d(TAG, "用户点击打开了通知");
        } else {
            // Any action not matched above, including a null action, lands here and is logged as
            // unhandled.
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
}
