package com.jalveren.proxy.model;

import android.app.Activity;

/**
 * 系统功能接口
 */
public interface IGameSystem {

    /**
     * 基础配置网络类型（同步）
     */
    String onBaseConfig(Activity activity, String paramObj);

    /**
     * 应用信息（同步）
     */
    String appInfo(Activity activity, String paramObj);

    /**
     * 安装apk
     */
    void onInstallAPK(Activity activity, String paramObj);

    /**
     * 拍照或相册
     */
    void onGetPhoto(Activity activity, String paramObj);

    /**
     * 复制
     */
    void onCopy(Activity activity, String paramObj);

    /**
     * 粘贴
     */
    void onPaste(Activity activity, String paramObj);

    /**
     * 刘海高度（同步）
     */
    String onGetNotchHeight(Activity activity, String paramObj);

    /**
     * 震动
     */
    void onVibrate(Activity activity, String paramObj);

    /**
     * 网络类型（同步）
     */
    String onGetNetWorkType(Activity activity, String paramObj);

    /**
     * 统计
     */
    void onTracking(Activity activity, String paramObj);

    /**
     * 电量（同步）
     */
    String onGetSystemBattery(Activity activity, String paramObj);

    /**
     * 定位
     */
    void onGetLocation(Activity activity, String paramObj);

    /**
     * sd卡路径（同步）
     */
    String onGetAPKDir(Activity activity, String paramObj);

    /**
     * 是否联网（同步）
     */
    String isNetworkConnected(Activity activity, String paramObj);

    /**
     * 屏幕尺寸（同步）
     */
    String onScreenDpi(Activity activity, String paramObj);
}
