/*
 * Forwards ad requests to a class whose name is built from the ad name and ad type, so the same
 * method reaches a different class for each name and type pair. Each public method builds a Class
 * array and an Object array in the same order. It then hands the built class name, a fixed target
 * method name and both arrays to Util.callAnyMethod. Only the init call passes a listener through,
 * and the result of every forwarded call is discarded. The single instance holds no other state.
 */
package com.jalveren.any.advert;

import android.app.Activity;

import com.jalveren.any.Util;

/**
 * 功能描述:java转发类
 */
public class JalverenAnyAdvert {
	private static JalverenAnyAdvert staInst = null;

	/**
	 * Builds the shared instance on the first call and returns that same instance on later calls.
	 */
	public static JalverenAnyAdvert getInstance() {
		if (staInst == null) {
			staInst = new JalverenAnyAdvert();
		}
		return staInst;
	}

	public void callOnSplash(String strAdName, String strAdType, Activity activity, String appId, String posId) {
		Class<?>[] partypes = new Class<?>[] { Activity.class, String.class, String.class };
		Object[] args = new Object[] { activity, appId, posId };
		Util.callAnyMethod(adPackageName(strAdName, strAdType), "callAdSplash", partypes, args);
	}

	public void callOnAdInit(String strAdName, String strAdType, Activity activity, String appId, String posId, JalverenAdListener jalverenAdListener) {
		Class<?>[] partypes = new Class<?>[] { Activity.class, String.class, String.class,JalverenAdListener.class };
		Object[] args = new Object[] { activity, appId, posId, jalverenAdListener };
		Util.callAnyMethod(adPackageName(strAdName, strAdType), "callAdInit", partypes, args);
	}
	
	/**
	 * width and height are boxed to Integer in the argument array while the type array lists
	 * int.class, so the target must declare primitive int parameters at those positions.
	 */
	public void callOnAdLoad(String strAdName, String strAdType, Activity activity, int width, int height) {
		Class<?>[] partypes = new Class<?>[] { Activity.class, int.class, int.class };
		Object[] args = new Object[] { activity, width, height };
		Util.callAnyMethod(adPackageName(strAdName, strAdType), "callAdLoad", partypes, args);
	}
	
	public void callOnAdRewardLoad(String strAdName, String strAdType, Activity activity, String rewarName, String userid, int rewardmont) {
		Class<?>[] partypes = new Class<?>[] { Activity.class, String.class, String.class, int.class };
		Object[] args = new Object[] { activity, rewarName, userid, rewardmont };
		Util.callAnyMethod(adPackageName(strAdName, strAdType), "callAdRewardLoad", partypes, args);
	}
	
	/**
	 * Here the reward amount travels as a String, whereas callOnAdRewardLoad sends it as an int;
	 * each type array must list the type its own target declares.
	 */
	public void callOnAdShow(String strAdName, String strAdType, Activity activity, String userId,
			String rewardName, String rewardMount, float marginX, float marginY) {
		Class<?>[] partypes = new Class<?>[] { Activity.class, String.class, String.class, String.class, float.class, float.class};
		Object[] args = new Object[] { activity, userId, rewardName, rewardMount, marginX, marginY };
		Util.callAnyMethod(adPackageName(strAdName, strAdType), "callAdShow", partypes, args);
	}

	public void callOnAdClose(String strAdName, String strAdType, Activity activity) {
		Class<?>[] partypes = new Class<?>[] { Activity.class };
		Object[] args = new Object[] { activity };
		Util.callAnyMethod(adPackageName(strAdName, strAdType), "callAdClose", partypes, args);
	}
	
	
	/**
	 * 功能描述:广告包拼接
	 */
	private String adPackageName(String strAdName,String strAdType){
		// For strAdName "a" and strAdType "B" this yields "com.jalveren.sdk.a.B". A null part is
		// appended as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append("com.jalveren.sdk");
		sb.append(".");	
		sb.append(strAdName);
		sb.append(".");
		sb.append(strAdType);
		return sb.toString();
	}
}
