// Stand-in for the channel SDK's JalverenAnySDKMain (not runnable here): a sign-in and billing service that answers through the listener given to callInit.
package com.jalveren.joinutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.anysdk.joinutil.Const;
import com.jalveren.anysdk.joinutil.JalverenAnySdkListener;
import com.jalveren.anysdk.joinutil.model.LoginResult;
import com.jalveren.anysdk.joinutil.model.OrderEntry;
import com.jalveren.anysdk.joinutil.model.PayEntry;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Digest;

public class JalverenAnySDKMain {
    private static final String TAG = "JalverenAnySDKMain";

    /** 被调用过的方法名, 按顺序 */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    /** 支付是否付款, 只有测试自己设为 true */
    public static boolean payApproved = false;

    private static JalverenAnySdkListener listener;

    /******************************** Activity 生命周期 ********************************/

    public static void callOnActivityCreate(Activity activity, Bundle savedInstanceState) {
        record("callOnActivityCreate", activity, savedInstanceState);
    }

    public static void callOnActivityStart(Activity activity) {
        record("callOnActivityStart", activity);
    }

    public static void callOnActivityRestart(Activity activity) {
        record("callOnActivityRestart", activity);
    }

    public static void callOnActivityPause(Activity activity) {
        record("callOnActivityPause", activity);
    }

    public static void callActivityOnResume(Activity activity) {
        record("callActivityOnResume", activity);
    }

    public static void callOnActivityStop(Activity activity) {
        record("callOnActivityStop", activity);
    }

    public static void callOnDestory(Activity activity) {
        record("callOnDestory", activity);
    }

    public static void callOnConfigurationChanged(Activity activity, Configuration newConfig) {
        record("callOnConfigurationChanged", activity, newConfig);
    }

    public static void callOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("callOnActivityResult", activity, requestCode, resultCode, data);
    }

    public static void callOnActivityAttachBaseContext(Context newBase) {
        record("callOnActivityAttachBaseContext", newBase);
    }

    public static void callOnActivityAttachedToWindow(Activity activity) {
        record("callOnActivityAttachedToWindow", activity);
    }

    public static void callOnActivitySaveInstanceState(Activity activity, Bundle outState) {
        record("callOnActivitySaveInstanceState", activity, outState);
    }

    public static void callOnActivityRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        record("callOnActivityRestoreInstanceState", activity, savedInstanceState);
    }

    public static void callOnActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record("callOnActivityRequestPermissionsResult", activity, requestCode, permissions, grantResults);
    }

    /** SDK 接管返回键, 其它键不处理 */
    public static Boolean callOnActivityKeyDown(Activity activity, int keyCode, KeyEvent event) {
        record("callOnActivityKeyDown", activity, keyCode, event);
        return Boolean.valueOf(keyCode == KeyEvent.KEYCODE_BACK);
    }

    public static void callOnActivityNewIntent(Activity activity, Intent intent) {
        record("callOnActivityNewIntent", activity, intent);
    }

    /******************************** 账号与支付 ********************************/

    public static void callInit(Activity activity, String extra, JalverenAnySdkListener sdkListener) {
        record("callInit", activity, extra);
        listener = sdkListener;
        listener.onInitFinished(Const.PLATFORM_ACTION_RET_INIT_SUCCESS, "init success");
    }

    /** extra 为 JSON: account 为账号, loginType 为登录方式 */
    public static void callLogin(Activity activity, String extra) {
        record("callLogin", activity, extra);
        JSONObject json = null;
        try {
            json = JSON.parseObject(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json == null) {
            listener.onLoginFinished(Const.PLATFORM_ACTION_RET_LOGIN_FAIL, null);
            return;
        }
        String account = json.getString("account");
        if (account == null) {
            account = extra;
        }
        String loginType = json.getString("loginType");
        LoginResult result = new LoginResult();
        result.setUid(Digest.hex("MD5", account).substring(0, 10));
        result.setOpenid("o_" + Digest.hex("SHA-1", account).substring(0, 16));
        result.setLoginType(loginType == null ? "account" : loginType);
        listener.onLoginFinished(Const.PLATFORM_ACTION_RET_LOGIN_SUCCESS, result);
    }

    public static void callCreateOrderNo(Activity activity, OrderEntry order) {
        record("callCreateOrderNo", activity, order);
    }

    /** 默认未付款 */
    public static void callPay(Activity activity, PayEntry payEntry) {
        record("callPay", activity, payEntry.getOrderNo(), payEntry.getItemPrice());
        JSONObject json = new JSONObject();
        json.put("orderNo", payEntry.getOrderNo());
        json.put("itemPrice", payEntry.getItemPrice());
        listener.onPayCallback(payApproved ? Const.PLATFORM_ACTION_RET_PAY_SUCESS : Const.PLATFORM_ACTION_RET_PAY_FAIL, json.toJSONString());
    }

    public static void callLogout(Activity activity, String extra) {
        record("callLogout", activity, extra);
        listener.onLogoutFinished(Const.PLATFORM_ACTION_RET_LOGOUT_SUCCESS, extra == null ? "" : extra);
    }

    /** 玩家离开用户中心, 没有切换账号 */
    public static void callEnterUserCenter(Activity activity, String extra) {
        record("callEnterUserCenter", activity, extra);
        listener.onUserCenterSwitchAccountFinished(Const.PLATFORM_ACTION_RET_SWITCHACCOUNT_CANCEL, "");
    }

    public static void callSwitchAccount(Activity activity, String extra) {
        record("callSwitchAccount", activity, extra);
        listener.onUserCenterSwitchAccountFinished(Const.PLATFORM_ACTION_RET_SWITCHACCOUNT_SUCESS, extra == null ? "" : extra);
    }

    public static void callExitGameSDK(Activity activity, String extra) {
        record("callExitGameSDK", activity, extra);
        listener.onExit(0, "exit");
    }

    /** 防沉迷: 由身份证号算年龄 */
    public static void callAntiAddiction(Activity activity, String extra) {
        record("callAntiAddiction", activity, extra);
        int age = ageOf(extra);
        boolean real = age >= 0;
        boolean adult = age >= 18;
        listener.onAntiAddiction(real ? 0 : 1, real ? "ok" : "invalid id_card", 0, real ? age : 0,
                adult, !adult, real, false, false);
    }

    /** 实名制: 由身份证号算年龄 */
    public static void callRealName(Activity activity, String extra) {
        record("callRealName", activity, extra);
        int age = ageOf(extra);
        boolean real = age >= 0;
        boolean adult = age >= 18;
        listener.onRealName(real ? 0 : 1, real ? "ok" : "invalid id_card", 0, real ? age : 0,
                adult, true, real, real, real);
    }

    public static void callCertificationintent(Activity activity, String extra) {
        record("callCertificationintent", activity, extra);
    }

    /******************************** 角色 ********************************/

    public static void callSubmitLogin(Activity activity, int roleLevel, String roleName, String roleId, String serverId,
                                       String serverName, String extra) {
        record("callSubmitLogin", activity, roleLevel, roleName, roleId, serverId, serverName, extra);
    }

    public static void callCreateRole(Activity activity, String roleName, String roleId, String serverName, String serverId,
                                      String extra) {
        record("callCreateRole", activity, roleName, roleId, serverName, serverId, extra);
    }

    public static void callRoleLevelUp(Activity activity, int roleLevel, String serverName, String serverId, String extra) {
        record("callRoleLevelUp", activity, roleLevel, serverName, serverId, extra);
    }

    public static void callRoleSubmitTask(Activity activity, String extra) {
        record("callRoleSubmitTask", activity, extra);
    }

    /******************************** Application ********************************/

    public static void appOnCreate(Context context, String extra) {
        record("appOnCreate", context, extra);
    }

    public static void appOnTerminate(Context context, String extra) {
        record("appOnTerminate", context, extra);
    }

    public static void appAttachBaseContext(Context context, String extra) {
        record("appAttachBaseContext", context, extra);
    }

    public static void appOnConfigurationChanged(Context context, Configuration newConfig, String extra) {
        record("appOnConfigurationChanged", context, newConfig, extra);
    }

    /******************************** 工具 ********************************/

    private static void record(String method, Object... args) {
        Log.i(TAG, method + " " + Arrays.deepToString(args));
        CALLS.add(method);
    }

    /** extra 的 id_card 为 18 位身份证号, 第 7-14 位为出生日期; 无效时返回 -1 */
    private static int ageOf(String extra) {
        try {
            JSONObject json = JSON.parseObject(extra);
            String idCard = json == null ? null : json.getString("id_card");
            if (TextUtils.isEmpty(idCard) || idCard.length() < 18) {
                return -1;
            }
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            int age = Period.between(birth, LocalDate.now()).getYears();
            return age < 0 ? -1 : age;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
