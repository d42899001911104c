package com.jalveren.proxy.model;

import android.app.Activity;

/**
 * SDK调用方法契约
 */

public interface IPlatForm {


    /**
     * sdk 平台初始化方法
     * @param activity  activity
     * @param paramObj 参数
     */
    void onPlatFormInit(Activity activity, String paramObj);


    /**
     * 平台 登陆权限
     * @param activity  activity
     * @param paramObj 参数
     */
    void onLoginPlatForm(Activity activity, String paramObj);


    /**
     * 平台 结算方法
     * @param activity  activity
     * @param paramObj 结算方法
     */
    void onPayOrder(Activity activity, String paramObj);


    /**
     * 平台监控退出方法
     * @param activity  activity
     * @param paramObj 参数
     */
    void onExitPlatform(Activity activity, String paramObj);


    /**
     * 登陆平台退出方法
     * @param activity  activity
     * @param paramObj 参数
     */
    void onLogoutPlatForm(Activity activity, String paramObj);



    /**
     * 切换账号
     * @param activity  activity
     * @param paramObj 切换账号参数
     */
    void onSwitchAccount(Activity activity, String paramObj);


    /**
     * 创建角色
     * @param activity  activity
     * @param paramObj 创建角色信息
     */
    void onCreateRole(Activity activity, String paramObj);


    /**
     * 平台实名认证
     * @param activity  activity
     * @param paramObj 实名认证参数
     */
    void onRealName(Activity activity, String paramObj);


    /**
     * 平台中心监听
     * @param activity  activity
     * @param paramObj 平台中心参数
     */
    void onEnterPlatFormUserCenter(Activity activity, String paramObj);




    /**
     * sdk 防沉迷方法
     * @param activity  activity
     * @param paramObj 参数
     */
    void onAntiAddiction(Activity activity, String paramObj);


}
