package com.jalveren.proxy.action;

/**
 * Action names the engine calls synchronously. MsgManager.receiveSynchronousCall answers each one
 * directly with its reply string.
 */
public interface SynAction {

    String GET_APP_INFO = "getAppInfo";
    String GET_APK_DIR = "getAPKDir";
    String GET_NOTCH_HEIGHT = "getNotchHeight";
    String GET_NETWORK_TYPE = "getNetworkType";
    String GET_BATTERY = "getBattery";
    String IS_NETWORK_CONNECTED = "isNetworkConnected";
    String BASE_CONFIG = "baseConfig";
    String SCREEN_DPI = "screenDPI";

}
