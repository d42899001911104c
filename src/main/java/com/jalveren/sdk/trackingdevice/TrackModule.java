/*
 * Keeps the activity and the game and app ids in one lazily created shared instance, and passes
 * each tracking request with them to TrackingOperation.saveTrackPoint. init must run before
 * trackingDeviceApi, or the null fields are what gets forwarded.
 */
package com.jalveren.sdk.trackingdevice;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jalveren.sdk.trackingdevice.callback.TrackingPointResult;

public class TrackModule {

    private String gameId, jalverenAppId;
    private Activity activity;
    private static TrackModule mInstance = null;

    public static TrackModule getInstance() {
        if (mInstance == null)
            mInstance = new TrackModule();
        return mInstance;
    }

    public void init(Activity activity, String gameId, String jalverenAppId) {
        // Setup is rejected only when an activity is given and both ids are empty; every other
        // case, including a null activity, stores the values as given.
        if (activity != null && TextUtils.isEmpty(gameId) && TextUtils.isEmpty(jalverenAppId)) {
            Log.d("tracking==#", "统计打点初始化失败");
        } else {
            this.activity = activity;
            this.gameId = gameId;
            this.jalverenAppId = jalverenAppId;
            Log.d("tracking==#", "统计打点初始化成功");
        }
    }

    public void trackingDeviceApi(String userId, String tag, TrackingPointResult result) {
        if (TextUtils.isEmpty(userId))
            userId = "0";
        if (TextUtils.isEmpty(tag)) {
            Log.d("TrackModule===", "未统计到打点无需操作");
            return;
        }
        TrackingOperation.saveTrackPoint(activity, tag, gameId, jalverenAppId, userId, result);
    }
}
