package com.jalveren.proxy.model;

import android.app.Activity;

/**
 * 其他lib
 */

public interface IOtherLib {
    /**
     * 分享
     * @param activity  activity
     * @param paramObj 参数
     */
    void onShare(Activity activity, String paramObj);

    /**
     * 语音输入
     * @param activity  activity
     * @param paramObj 参数
     */
    void onGvoice(Activity activity, String paramObj);


    /**
     * 微信登陆
     * @param activity  activity
     * @param paramObj 参数
     */
    void onWxLogin(Activity activity, String paramObj);


    /**
     * 绑定微信
     * @param activity  activity
     * @param paramObj 参数
     */
    void onBindWeChat(Activity activity, String paramObj);

}
