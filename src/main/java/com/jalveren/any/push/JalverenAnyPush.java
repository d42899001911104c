/*
 * Forwards push-notification requests to the one fixed class name held in className, unlike the ad
 * forwarder, which builds its target name on each call. Each method pairs a Class array with an
 * Object array in the same order and passes them, with a target method name, to
 * Util.callAnyMethod; return values are discarded. The init call also passes a
 * JalverenPushListener.
 */
package com.jalveren.any.push;

import android.content.Context;

import com.jalveren.any.Util;

/**
 * 功能描述:java转发类
 */
public class JalverenAnyPush {

	private static JalverenAnyPush staInst = null;
	/**推送工具类*/
	private static final String className = "com.jalveren.joinutil.push.JalverenAnyPushMain";

	public static JalverenAnyPush getInstance() {
		if (staInst == null) {
			staInst = new JalverenAnyPush();
		}
		return staInst;
	}

	public void callOnPushInit(Context context, JalverenPushListener jalverenPushListener) {
		Class<?>[] partypes = new Class<?>[] { Context.class,JalverenPushListener.class };
		Object[] args = new Object[] { context,jalverenPushListener };
		Util.callAnyMethod(className, "callPushInit", partypes, args);
	}
	
	public void callOnPushRemote(Context context, String title, String body) {
		Class<?>[] partypes = new Class<?>[] { Context.class, String.class, String.class };
		Object[] args = new Object[] { context, title, body };
		Util.callAnyMethod(className, "callPushRemote", partypes, args);
	}
	
	/**
	 * The six entries must stay in this order. time is boxed to Long while the type array lists
	 * long.class, so the target needs a primitive long parameter.
	 */
	public void callOnPushLocal(Context context, String notiType,String userid,String title, String body,long time){
		Class<?>[] partypes = new Class<?>[] { Context.class, String.class, String.class, String.class, String.class, long.class};
		Object[] args = new Object[] { context, notiType,userid,title,body,time };
		Util.callAnyMethod(className, "callPushLocal", partypes, args);
	}
	
	public void callOnPushResume(Context context){
		Class<?>[] partypes = new Class<?>[] {Context.class };
		Object[] args = new Object[] { context };
		Util.callAnyMethod(className, "callPushResume", partypes, args);
	}
	
	public void callOnPushStop(Context context){
		Class<?>[] partypes = new Class<?>[] {Context.class };
		Object[] args = new Object[] { context };
		Util.callAnyMethod(className, "callPushStop", partypes, args);
	}
}
