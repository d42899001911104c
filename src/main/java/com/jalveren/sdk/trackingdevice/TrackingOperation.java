/*
 * Records tracking events on the device and uploads them. saveTrackPoint keeps one JSON object in
 * shared preferences under SHARE_TAG that maps each tag to an array of millisecond timestamps,
 * adds the current time to the given tag, then calls doPostPoint. doPostPoint picks the endpoint
 * from manifest meta-data and posts the whole stored string with device and app details. It clears
 * the stored string only when the server replies with code 0, so events from failed uploads stay
 * stored and are sent again with the next one.
 */
package com.jalveren.sdk.trackingdevice;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jalveren.basic.sharedprefs.SharedPrefs;
import com.jalveren.handle.httputil.HttpUtil;
import com.jalveren.handle.httputil.IHttpCallBack;
import com.jalveren.meta_data_util.MetaDataUtil;
import com.jalveren.module.unique.UniqueUtil;
import com.jalveren.sdk.trackingdevice.callback.TrackingPointResult;
import com.jalveren.sdk.util.appinfo.AppInfoUtils;
import com.jalveren.sdk.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingOperation {
    /**
     * Not final: doPostPoint overwrites it from meta-data on every call, so this starting value
     * matters only before the first post.
     */
    public static String TRACK_URL = "https://account-center.example/api_tracking_log/api/tracking";
    public static final String SHARE_TAG = "TRACK_POINT_TAG";

    public static void saveTrackPoint(Activity context, String tag, String gameId, String jalverenAppId, String userId, TrackingPointResult result) {
        // Holds a JSON object such as {"login":[1000,2000]}; an empty string means nothing is
        // pending.
        String contentStr = SharedPrefs.getValue(context, SHARE_TAG, "");
        List<Object> list = new ArrayList<>();
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(contentStr)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(contentStr);
                // This tag's existing timestamps are copied into list first, so the new time is
                // added after them and the array grows instead of being replaced.
                if (jsonObject.has(tag)) {
                    JSONArray jsonArray = jsonObject.getJSONArray(tag);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.get(i));
                        }
                    }
                } else {
                    jsonObject.put(tag, new JSONArray(list));
                }
            }
            list.add(System.currentTimeMillis());
            jsonObject.put(tag, new JSONArray(list));
            SharedPrefs.putValue(context, SHARE_TAG, jsonObject.toString());
            Log.e("TrackModule===", "contentStr===>" + SharedPrefs.getValue(context, SHARE_TAG, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPostPoint(context, gameId, jalverenAppId, userId, result);
    }


    static void doPostPoint(final Activity activity, String gameId, String jalverenAppId, String userId, final TrackingPointResult result) {
        // A meta-data value of 0 selects the first address; any other value selects the second.
        int netType = MetaDataUtil.getIntMetaDataFrom(activity, "SDK_NET_TYPE_KEY");
        if(netType == 0){
            TRACK_URL = "http://192.168.1.213:8080/api_tracking_log/api/tracking";
        }else {
            TRACK_URL = "https://account-center.example/api_tracking_log/api/tracking";
        }
        // Despite its name, tag holds the whole pending JSON object for every tag, and that string
        // is sent as the "tag" parameter.
        String tag = SharedPrefs.getValue(activity, SHARE_TAG, "");
        if (TextUtils.isEmpty(tag)) {
            Log.d("TrackModule===", "未统计到打点无需操作");
            return;
        }
        HashMap<String, Object> mapParam = new HashMap<>();
        mapParam.put("gameId", gameId);
        mapParam.put("jalverenAppId", jalverenAppId);
        mapParam.put("tag", tag);
        mapParam.put("userId", userId);
        mapParam.put("dataInfo", DeviceUtil.getPhoneModel());
        mapParam.put("imei", UniqueUtil.getIMEI(activity));
        mapParam.put("mobileTime", System.currentTimeMillis());
        mapParam.put("gameVersion", AppInfoUtils.getVersionName(activity));

        HttpUtil.post(TRACK_URL, mapParam, new IHttpCallBack() {
            @Override
            public void onSuccess(String msg) {
                try {
                    // A reply that fails to parse goes to the catch block and is reported as -1.
                    int returnCode = com.alibaba.fastjson.JSONObject.parseObject(msg).getIntValue("code");
                    if (returnCode == 0) {
                        // The store is cleared only on code 0, so after any failure the events
                        // remain and are resent together with later ones.
                        SharedPrefs.putValue(activity, SHARE_TAG, "");
                        Log.e("TrackModule===", "统计打点成功");
                        result.onResult(returnCode, "统计打点成功");

                    } else {
                        Log.e("TrackModule===", "统计打点失败");
                        result.onResult(returnCode, "统计打点失败");
                    }
                } catch (Exception e) {
                    Log.e("TrackModule===", "统计打点失败");
                    result.onResult(-1, "统计打点失败");
                }
            }

            @Override
            public void onFail(String msg) {
                Log.e("TrackModule===", "统计打点失败");
                result.onResult(-1, "统计打点失败");
            }
        }, true);
    }

}
