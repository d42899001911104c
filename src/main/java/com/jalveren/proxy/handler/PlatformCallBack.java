/*
 * Turns SDK listener callbacks into GameBridge.callGame calls that carry an AsyAction name, the
 * SDK result code and a payload. A successful login also reports an app-into-game event to
 * TrackingGame, keyed by openid or uid. Anti-addiction and real-name results are repacked into
 * small JSONObjects, and the exit callback ends the process.
 */
package com.jalveren.proxy.handler;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.anysdk.joinutil.JalverenAnySdkListener;
import com.jalveren.anysdk.joinutil.model.LoginResult;
import com.jalveren.proxy.action.AsyAction;
import com.jalveren.proxy.bridge.GameBridge;
import com.jalveren.proxy.trackinggame.TrackingGame;

/**
 * Receives SDK results and forwards each one to the game through GameBridge under an action name.
 * Logout is reported as "logout"; user-center account switches are reported as "login".
 */
public class PlatformCallBack implements JalverenAnySdkListener {
    @Override
    public void onInitFinished(int i, String s) {
        GameBridge.callGame(AsyAction.SDK_INIT, i, s);
    }

    @Override
    public void onLoginFinished(int i, LoginResult loginResult) {
        try {
            // Code 0 counts as success. A success that arrives with a null LoginResult sends
            // nothing to the game.
            if (i == 0) {
                if (loginResult != null) {
                    // Serialising the bean and parsing the text again turns LoginResult's
                    // properties into a plain JSONObject for the game.
                    GameBridge.callGame(AsyAction.LOGIN, i, JSONObject.parseObject(JSONObject.toJSON(loginResult).toString()));
                    // WeChat logins are tracked by openid and all others by uid. Putting the
                    // constant first means a null login type takes the uid branch instead of
                    // throwing.
                    if ("we_chat".equals(loginResult.getLoginType())) {
                        TrackingGame.appIntoGame(loginResult.getOpenid(), AsyAction.APP_INTO_GAME);
                    } else {
                        TrackingGame.appIntoGame(loginResult.getUid(), AsyAction.APP_INTO_GAME);
                    }
                }
            } else {
                // A failure sends an empty string instead of a result object.
                GameBridge.callGame(AsyAction.LOGIN, i, "");
            }
        } catch (Exception e) {
            // Exceptions from conversion, the bridge or tracking are printed and swallowed rather
            // than thrown back into the SDK.
            e.printStackTrace();
        }

    }

    @Override
    public void onLogoutFinished(int i, String s) {
        GameBridge.callGame(AsyAction.LOGOUT, i, s);
    }

    @Override
    public void onSubmitLogin(int i, String s) {

    }

    public void onSwitchAccountFinished(int i, String s) {
        GameBridge.callGame(AsyAction.SWITCH_ACCOUNT, i, s);
    }

    @Override
    public void onUserCenterSwitchAccountFinished(int i, String s) {
        // The string payload is passed as is, unlike the success path of onLoginFinished, which
        // sends a JSONObject.
        GameBridge.callGame(AsyAction.LOGIN, i, s);
    }

    @Override
    public void onPaymentCreateNoOrderCallback(String s) {

    }

    @Override
    public void onPayCallback(int i, String s) {
        GameBridge.callGame(AsyAction.PAY, i, s);
    }

    @Override
    public void onExit(int i, String s) {
        // Ends the JVM with status 0 whatever code the SDK reports, and forwards nothing to the
        // game.
        System.exit(0);
    }

    @Override
    public void onAntiAddiction(int code, String msg, int callbackID, int errID, boolean isAdult, boolean isRuleSDK, boolean isRealNameSDK, boolean isRequestLocation, boolean isUploadTrace) {
        // Only code and three fields reach the game; msg, callbackID and the remaining flags are
        // dropped.
        JSONObject data = new JSONObject();
        data.put("is_adult", isAdult);
        // The game reads errID under "age" and isRealNameSDK under "is_real_name". onRealName below
        // uses "is_realname" with no underscore.
        data.put("age", errID);
        data.put("is_real_name", isRealNameSDK);
        GameBridge.callGame(AsyAction.ANTI_ADDICATION, code, data);
    }

    @Override
    public void onRealName(int code, String msg, int callbackID, int errID, boolean isAdult, boolean allowRegistralMinors, boolean registralMinors, boolean idcardAuthenticated, boolean identityConsistent) {
        JSONObject data = new JSONObject();
        data.put("is_adult", isAdult);
        data.put("age", errID);
        // registralMinors, not idcardAuthenticated or identityConsistent, is the value sent as
        // is_realname.
        data.put("is_realname", registralMinors);
        GameBridge.callGame(AsyAction.REAL_NAME, code, data);
    }
}
