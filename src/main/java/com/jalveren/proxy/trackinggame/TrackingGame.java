/*
 * Static wrappers that log game lifecycle events and forward them to the TrackModule singleton.
 * init hands over the activity and ids, and each event method sends a tag together with a user id.
 * Results are ignored, since every callback has an empty onResult.
 */
package com.jalveren.proxy.trackinggame;

import android.app.Activity;
import android.util.Log;

import com.jalveren.proxy.action.AsyAction;
import com.jalveren.sdk.trackingdevice.TrackModule;
import com.jalveren.sdk.trackingdevice.callback.TrackingPointResult;

/**
 * SDK统计工具类
 */

public class TrackingGame {

    public static String TAG = "TrackingGame";

    public static void init(Activity mActivity, String gameId, String jalverenAppId) {
        Log.e(TAG, "init");
        TrackModule.getInstance().init(mActivity, gameId, jalverenAppId);
    }

    public static void appStart() {
        Log.e(TAG, "appStart");
        // Lifecycle events carry an empty user id and a fixed AsyAction tag; only appIntoGame lets
        // the caller choose both.
        TrackModule.getInstance().trackingDeviceApi("", AsyAction.APP_START, new TrackingPointResult() {
            @Override
            public void onResult(int resultCode, String resultMsg) {
            }
        });
    }

    public static void appEngin() {
        Log.e(TAG, "appEngin");
        TrackModule.getInstance().trackingDeviceApi("", AsyAction.APP_ENGIN, new TrackingPointResult() {
            @Override
            public void onResult(int resultCode, String resultMsg) {
            }
        });
    }


    public static void appFisrtRun() {
        Log.e(TAG, "appFisrtRun");
        TrackModule.getInstance().trackingDeviceApi("", AsyAction.APP_FIRST_RUN, new TrackingPointResult() {
            @Override
            public void onResult(int resultCode, String resultMsg) {
            }
        });
    }

    public static void appLogin() {
        Log.e(TAG, "appLogin");
        TrackModule.getInstance().trackingDeviceApi("", AsyAction.APP_LOGIN, new TrackingPointResult() {
            @Override
            public void onResult(int resultCode, String resultMsg) {
            }
        });
    }

    public static void appIntoGame(String userId, String mTag) {
        Log.e(TAG, "appIntoGame");
        Log.e(TAG, "appIntoGame userId ==" + userId);
        Log.e(TAG, "appIntoGame tag ==" + mTag);
        // Here the tag is the caller's string rather than an AsyAction constant, so any event name
        // can be recorded against userId.
        TrackModule.getInstance().trackingDeviceApi(userId, mTag, new TrackingPointResult() {
            @Override
            public void onResult(int resultCode, String resultMsg) {
            }
        });
    }
}
