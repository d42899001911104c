/*
 * Push module entry points that pass init, local notification, resume and stop calls on to
 * JPushUtil. callPushInit also stores the given listener in a static field.
 */
package com.jalveren.joinutil.push;

import android.content.Context;

import com.jalveren.any.push.JalverenPushListener;
import com.jalveren.sdk.jpush_util.JPushUtil;

/**
 * 功能描述:推送模块，JalverenAnyPush 按类名调用，转交 JPushUtil
 */
public class JalverenAnyPushMain {

	/**
	 * Overwritten on each callPushInit call, and never read inside this class.
	 */
	private static JalverenPushListener pushListener;

	public static void callPushInit(Context context, JalverenPushListener listener) {
		pushListener = listener;
		JPushUtil.initJPush(context);
	}

	public static void callPushLocal(Context context, String notiType, String userid, String title, String body, long time) {
		JPushUtil.localNotifiTime(context, notiType, userid, title, body, time);
	}

	public static void callPushResume(Context context) {
		JPushUtil.pushResume(context);
	}

	public static void callPushStop(Context context) {
		JPushUtil.pushStop(context);
	}
}
