/*
 * Device and app services requested by the game. Methods returning a String answer at once, most
 * as a JniManager.buildMsg envelope that carries code 0 even when a caught lookup failed; battery,
 * network type and APK directory return bare values. Void methods answer later, if at all, through
 * GameBridge.callGame, using 1 for failures caught here; photo, vibrate and tracking send nothing
 * from this class.
 */
package com.jalveren.proxy.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.basic.apkinstall.InstallHelper;
import com.jalveren.basic.apkinstall.InstallListener;
import com.jalveren.basic.local.HttpLocalInfo;
import com.jalveren.basic.local.ILocalListener;
import com.jalveren.basic.local.LocatinBean;
import com.jalveren.basic.screen.ScreenUtil;
import com.jalveren.basic.sdcard.SDCardUtils;
import com.jalveren.basic.tools.ToolsBasic;
import com.jalveren.meta_data_util.MetaDataUtil;
import com.jalveren.module.log.LogUtils;
import com.jalveren.module.unique.UniqueUtil;
import com.jalveren.proxy.action.AsyAction;
import com.jalveren.proxy.action.SynAction;
import com.jalveren.proxy.bridge.GameBridge;
import com.jalveren.proxy.constant.ParamKey;
import com.jalveren.proxy.mgr.JniManager;
import com.jalveren.proxy.model.IGameSystem;
import com.jalveren.proxy.model.ResultBase;
import com.jalveren.sdk.cameraphoto_util.CameraUtil;
import com.jalveren.sdk.notchtools.NotchTools;
import com.jalveren.sdk.util.appinfo.AppInfoUtils;
import com.jalveren.sdk.util.device.DeviceUtil;
import com.jalveren.sdk.util.net.NetworkUtil;

/**
 * 系统功能
 */
public class GameSystem implements IGameSystem {

	protected static final String TAG = "pu->GameSystem";

	/**
	 * 基础配置网络类型
	 */
	@Override
	public String onBaseConfig(Activity activity, String param) {

		// Returns only the net type, in the same envelope as appInfo, under the action baseConfig.
		int netType = MetaDataUtil.getIntMetaDataFrom(activity, "JALVEREN_NET_TYPE_KEY");

		JSONObject object = new JSONObject();
		object.put(ParamKey.KEY_NET_TYPE, netType);
		return JniManager.getInstance().buildMsg(SynAction.BASE_CONFIG, new ResultBase(0, object));
	}

	@Override
	public String appInfo(Activity activity, String param) {

		JSONObject object = new JSONObject();
		try {
			int resourceId = MetaDataUtil.getIntMetaDataFrom(activity, "source_id");
			String versionName = AppInfoUtils.getVersionName(activity);
			// source_id is sent as a string (meta-data 12 becomes "12") while net type and version
			// code stay numbers.
			object.put(ParamKey.KEY_SOURCE_ID, String.valueOf(resourceId));
			object.put(ParamKey.KEY_VERSIONNAME, versionName);
			object.put(ParamKey.KEY_NET_TYPE, MetaDataUtil.getIntMetaDataFrom(activity, "JALVEREN_NET_TYPE_KEY"));
			object.put(ParamKey.KEY_VERSIONCODE, AppInfoUtils.getVersionCode(activity));
			object.put(ParamKey.KEY_IMEI_TOJS, UniqueUtil.getIMEI(activity));
			// Gives "maker,model" with a comma and no space between the two Build fields.
			object.put(ParamKey.KEY_MOBILE_MODE, Build.MANUFACTURER + "," + Build.MODEL);
			object.put(ParamKey.KEY_PACKAGE_NAME, activity.getPackageName());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// If any lookup throws, the fields put before it are kept and the rest are missing, but
		// the code stays 0.
		return JniManager.getInstance().buildMsg(SynAction.GET_APP_INFO, new ResultBase(0, object));
	}

	/**
	 * 安装apk
	 */
	@Override
	public void onInstallAPK(Activity activity, String param) {

		try {
			JSONObject jsonObject = JSON.parseObject(param);
			// Requires a path field; the install outcome comes back through the listener, whose
			// code and message are passed to the game unchanged.
			String apkStr = jsonObject.getString("path");
			
			LogUtils.w("install apk ," + apkStr);

			InstallHelper.install(activity, apkStr, new InstallListener() {

				@Override
				public void installSuccess(int code, String message) {
					GameBridge.callGame(AsyAction.INSTALL_APK, code, message);

				}

				@Override
				public void installFail(int code, String message) {
					GameBridge.callGame(AsyAction.INSTALL_APK, code, message);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "安装apk失败|e->" + e.toString());
			// Reached when parsing param or starting the install throws; the game then gets code
			// 1.
			GameBridge.callGame(AsyAction.INSTALL_APK, 1, "install fail");
		}

	}

	/**
	 * 拍照
	 */
	@Override
	public void onGetPhoto(final Activity activity, String param) {

		try {

			JSONObject object = JSON.parseObject(param);
			int type = object.getIntValue("type");
			// type is read with getIntValue, so a missing field gives 0; the photo result is not
			// sent to the game from this method.
			CameraUtil.takePhoto(activity, type);

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "photo|e->" + e.toString());
		}

	}

	/**
	 * 复制
	 */
	@Override
	public void onCopy(final Activity activity, String param) {
		try {

			JSONObject object = JSON.parseObject(param);
			String contentStr = object.getString(ParamKey.KEY_TEXTCONTENT);

			ToolsBasic.doCopy(activity, contentStr);
			// Success is reported as soon as doCopy returns, without reading the clipboard back.
			GameBridge.callGame(AsyAction.COPY, 0, "copy success");

		} catch (Exception e) {
			e.printStackTrace();
			GameBridge.callGame(AsyAction.COPY, 1, "copy fail");
		}

	}

	/**
	 * 粘贴
	 */
	@Override
	public void onPaste(final Activity activity, String param) {
		try {

			JSONObject object = JSON.parseObject(param);
			String pasteStr = ToolsBasic.doPaste(activity);
			// The request object is echoed back with the clipboard text added, so any fields the
			// game sent return with the result.
			object.put(ParamKey.KEY_TEXTCONTENT, pasteStr);
			Log.d(TAG, "paste:" + object.toString());
			GameBridge.callGame(AsyAction.PASTE, 0, object);

		} catch (Exception e) {
			e.printStackTrace();
			GameBridge.callGame(AsyAction.PASTE, 1, "paste fail");

		}

	}

	@Override
	public String onGetNotchHeight(Activity activity, String param) {
		JSONObject object = new JSONObject();
		try {
			// A lookup failure leaves the object empty but still sends code 0.
			int height = NotchTools.getFullScreenTools().getNotchHeight(activity);
			object.put("notch_height", height);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return JniManager.getInstance().buildMsg(SynAction.GET_NOTCH_HEIGHT, new ResultBase(0, object));
	}

	/**
	 * 震动
	 */
	@Override
	public void onVibrate(Activity activity, String param) {
		try {
			JSONObject object = JSONObject.parseObject(param);
			// period goes to Vibrator.vibrate(long), which takes milliseconds; a missing period
			// gives 0.
			long time = object.getLongValue("period");
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String onGetNetWorkType(Activity activity, String param) {

		// Returns NetworkUtil's number as a plain string, with no envelope.
		return String.valueOf(NetworkUtil.getNetworkType(activity));
	}

	/**
	 * Does nothing; tracking requests are accepted and dropped.
	 */
	@Override
	public void onTracking(Activity activity, String param) {

	}

	@Override
	public String onGetSystemBattery(Activity activity, String param) {
		JSONObject object = new JSONObject();
		try {

			int battery = DeviceUtil.getBattery(activity);
			object.put("volume", battery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned as plain JSON such as {"volume":80} rather than through buildMsg; on failure it
		// is {}.
		return object.toString();
	}

	@Override
	public void onGetLocation(Activity activity, String param) {

		// Created outside the listener so the failure branch can send it empty; it is filled only
		// on code 0.
		final JSONObject resultObject = new JSONObject();

		HttpLocalInfo.queryLocation(new ILocalListener() {

			@Override
			public void onResult(int code, LocatinBean bean) {
				if (code == 0) {
					// Missing or empty text fields become "" so the game always sees all four keys
					// as strings.
					String province = TextUtils.isEmpty(bean.getProvince()) ? "" : bean.getProvince();
					String city = TextUtils.isEmpty(bean.getCity()) ? "" : bean.getCity();
					String districtStr = TextUtils.isEmpty(bean.getDistrict()) ? "" : bean.getDistrict();
					String ipStr = TextUtils.isEmpty(bean.getIp()) ? "" : bean.getIp();

					// Coordinates are stringified, so the game receives them as text rather than
					// numbers.
					String locationX = String.valueOf(bean.getLocationX());
					String locationY = String.valueOf(bean.getLocationY());

					resultObject.put(ParamKey.KEY_PROVINCE, province);
					resultObject.put(ParamKey.KEY_CITY, city);
					resultObject.put(ParamKey.KEY_IP, ipStr);
					resultObject.put(ParamKey.KEY_DISTRICT, districtStr);
					resultObject.put(ParamKey.KEY_LOCAL_X, locationX);
					resultObject.put(ParamKey.KEY_LOCAL_Y, locationY);

					GameBridge.callGame(AsyAction.GET_LOCATION, 0, resultObject);

				} else {
					GameBridge.callGame(AsyAction.GET_LOCATION, 1, resultObject);
				}
			}
		});

	}

	/**
	 * sd卡路径
	 */
	@Override
	public String onGetAPKDir(Activity activity, String param) {
		// Returns the path itself with no JSON envelope.
		return SDCardUtils.getSelfDir(activity);
	}

	@Override
	public String isNetworkConnected(Activity activity, String param) {

		JSONObject object = new JSONObject();
		try {
			boolean isNetwork = NetworkUtil.isNetworkConnected(activity);

			// Stored as the string "true" or "false", not a JSON boolean.
			object.put("is_network", String.valueOf(isNetwork));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return JniManager.getInstance().buildMsg(SynAction.IS_NETWORK_CONNECTED, new ResultBase(0, object));
	}

	@Override
	public String onScreenDpi(Activity activity, String param) {

		JSONObject object = new JSONObject();

		// Reports pixel width and height, not density, read through the application context and
		// sent as strings; there is no catch here, so a failure propagates to the caller.
		int w = ScreenUtil.getWidthPixels(activity.getApplicationContext());

		int h = ScreenUtil.getHeightPixels(activity.getApplicationContext());

		object.put("screen_width", String.valueOf(w));
		object.put("screen_height", String.valueOf(h));

		return JniManager.getInstance().buildMsg(SynAction.SCREEN_DPI, new ResultBase(0, object));
	}

}
