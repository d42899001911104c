/*
 * JSON field names used in payloads sent to the game; the string values, not the constant names,
 * are what the script side sees.
 */
package com.jalveren.proxy.constant;

public class ParamKey {

	/**
	 * The first six keys label the fields that GameSystem.appInfo fills.
	 */
	public static final String KEY_SOURCE_ID = "source_id";
	public static final String KEY_VERSIONNAME = "version_name";
	public static final String KEY_VERSIONCODE = "version_code";
	public static final String KEY_IMEI_TOJS = "imei";
	public static final String KEY_MOBILE_MODE = "mobileMode";
	public static final String KEY_PACKAGE_NAME = "packageName";
	
	
	//粘贴板内容
	public static final String KEY_TEXTCONTENT = "content";
	
	/**
	 * Location keys filled by GameSystem.onGetLocation, all carrying string values.
	 */
	public static final String KEY_PROVINCE = "province";
	public static final String KEY_CITY = "city";
	public static final String KEY_IP = "ip";
	public static final String KEY_DISTRICT = "district";
	public static final String KEY_LOCAL_X = "local_x";
	public static final String KEY_LOCAL_Y = "local_y";
	
	public static final String KEY_NET_TYPE = "netType";
	
	public static final String KEY_CHANNEL_ID = "channelId";

}
