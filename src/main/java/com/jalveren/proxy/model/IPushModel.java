package com.jalveren.proxy.model;

import android.app.Activity;

/**
 * 推送
 */

public interface IPushModel {


   /**
    * 初始化
 *  @param activity  activity
    * @param paramObj 参数
    */
    void onPushInit(Activity activity, String paramObj);

   /**
    * 推送服务继续
 *  @param activity  activity
    * @param paramObj 参数
    */
    void onPushResume(Activity activity, String paramObj);

   /**
    * 推送服务将停止
 * @param activity  activity
    * @param paramObj
    */
    void onPushStop(Activity activity, String paramObj);

   /**
    * 发送本地通知
 * @param activity  activity
    * @param paramObj
    */
    void onPushLocal(Activity activity, String paramObj);

   /**
    * 发送服务器推送通知
 * @param activity  activity
    * @param paramObj
    */
    void onPushRemote(Activity activity,  String paramObj);

}
