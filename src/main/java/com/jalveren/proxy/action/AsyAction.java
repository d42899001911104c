/*
 * Holds the string keys naming actions and events passed between the game and the platform side.
 * ActivityBase, for example, sends GET_PHOTO and BACKPRESS through GameBridge.callGame. Interface
 * fields are implicitly public static final, so each key is a compile-time constant.
 */
package com.jalveren.proxy.action;

public interface AsyAction {

    String  DEFAULT_RETURN = "default_return";

    String INVALID_ACTION = "invalid";
    String SDK_INIT = "init";

    String LOGIN = "login";
    String LOGOUT = "logout";
    String WXLOGIN = "wxlogin";
    String PAY = "pay";
    String CREATEORDER = "createOrder";
    String AD_LOAD = "onAdLoad";
    String AD_INIT = "onAdInit";
    String AD_CLOSE = "onAdClose";
    String AD_SHOW = "onAdShow";
    String REAL_NAME = "onRealName";

    String SMS_SEND = "smsSend";    //发送短信验证码
    String CAPTCHA = "captcha";     //二次验证码
    String NCIIC_CHECK = "nciicCheck";  //二次实名验证

    String ENTER_GAME = "enterGame";
    String BACKPRESS = "backPress";
    String EXIT = "exit";
    String DISPLAY_GAME_UI = "displayGameUI";   //显示游戏UI

    /**
     * Callers match on the string value, so the value, not the constant name, must stay in step
     * with the game side.
     */
    String BIND_WEIXIN = "bingWechat";
    String ACCOUNT_BIND = "accountBind";
    String SWITCH_ACCOUNT = "switchAccount";    // 切换账号
    /**
     * The two values reuse the activity lifecycle names for the foreground and background events.
     */
    String EVENT_ENTER_GROUND = "onResume";     //游戏启动到前台
    String EVENT_BACKROUND_GROUND = "onStop";   //游戏运行到后台


    String COPY = "copy";
    String PASTE = "paste";
    String SHARE = "wxShare";

    String GET_PHOTO = "getPhoto";
    String GET_LOCATION = "getLocation";
    String VIBRATE = "vibrate";
    String GVOICE = "record";

    String LOCAL_PUSH = "localPush";
    String ANTI_ADDICATION = "AntiAddiction";
    String INSTALL_APK = "installAPK";

    /**
     * Tracking event names; APP_FIRST_RUN is also the SharedPrefs key that ActivityBase sets to
     * false after the first launch.
     */
    String APP_ENGIN = "app_engin";   //打点事件
    String APP_FIRST_RUN = "app_isfirst_run";   //首次运行打点事件
    String APP_START = "app_start"; //app_start 打点事件
    String APP_LOGIN = "app_login";
    String APP_INTO_GAME = "app_into_game";



}
