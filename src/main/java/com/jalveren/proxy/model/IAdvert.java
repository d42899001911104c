package com.jalveren.proxy.model;

import android.app.Activity;

/**
 * 广告
 */
public interface IAdvert {

    /**
     * 加载广告
     */
    void onLoad(Activity activity, String paramObj);

    /**
     * 初始化广告
     */
    void onInit(Activity activity, String paramObj);

    /**
     * 展示广告
     */
    void onShow(Activity activity, String paramObj);

    /**
     * 关闭广告
     */
    void onClose(Activity activity, String paramObj);
}
