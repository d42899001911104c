/*
 * Routes push-service requests, encoded as JSON, to JPushUtil through one shared instance. jPush
 * reads the integer jpushType field and calls the matching private handler. Each handler reports
 * back through the JPushCallback with a code and a JSON object that echoes the jpushType. Set-tag
 * and set-alias requests read further fields from the same JSON string.
 */
package com.jalveren.sdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.sdk.jpush_util.JPushUtil;
import com.jalveren.sdk.notproguard.NotProguard;

import java.util.HashSet;
import java.util.Set;

public class JPush implements NotProguard {
    private static final String TAG = JPush.class.getSimpleName();

    private JPush() {

    }

    /**
     * Values of the jpushType field in request data. Each handler also writes its own value into
     * the result so the caller can tell replies apart.
     */
    public interface JPushType {
        int INIT = 1;
        int STOP = 2;
        int RESUME = 3;
        int IS_STOPPED = 4;
        int SET_TAG = 5;
        int SET_ALIAS = 6;
        int GET_REG_ID = 7;
    }

    private static JPush instance = null;

    /**
     * Lazily creates the single instance; the method is synchronized so concurrent first calls get
     * one object.
     */
    public static synchronized JPush getInstance() {
        if (null == instance) {
            instance = new JPush();
        }
        return instance;
    }

    public void jPush(Context context, String data, JPushCallback callback) {
        try {
            JSONObject dataObj = JSON.parseObject(data);
            // getIntValue gives 0 when the field is missing, which matches no case, so nothing
            // runs and the callback is never called. A JSON parse error, or an exception thrown
            // while a handler calls back, is caught and printed below without a further callback.
            int jpushType = dataObj.getIntValue("jpushType");

            switch (jpushType) {
                case JPushType.INIT:
                    pushInit(context, data, callback);
                    break;
                case JPushType.STOP:
                    pushStop(context, data, callback);
                    break;
                case JPushType.RESUME:
                    pushResume(context, data, callback);
                    break;
                case JPushType.IS_STOPPED:
                    pushIsStopped(context, data, callback);
                    break;
                case JPushType.SET_TAG:
                    setTag(context, data, callback);
                    break;
                case JPushType.SET_ALIAS:
                    setAlias(context, data, callback);
                    break;
                case JPushType.GET_REG_ID:
                    getRegistrationID(context, callback);
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param data
     * @param callback
     */
    private void pushInit(Context context, String data, JPushCallback callback) {
        JPushUtil.initJPush(context);

        JSONObject result = new JSONObject();
        result.put("jpushType", JPushType.INIT);

        // Code 0 is sent as soon as JPushUtil returns; init, stop and resume never send any other
        // code.
        callback.onResult(0, result);

        Log.i(TAG, "jpush init succ");
    }


    /**
     * 停止推送服务
     *
     * @param context
     * @param data
     * @param callback
     */
    private void pushStop(Context context, String data, JPushCallback callback) {
        JPushUtil.pushStop(context);

        JSONObject result = new JSONObject();
        result.put("jpushType", JPushType.STOP);

        callback.onResult(0, result);

        Log.i(TAG, "jpush stop succ");
    }


    /**
     * 是否停止推送服务
     *
     * @param context
     * @param data
     * @param callback
     */
    private void pushIsStopped(Context context, String data, JPushCallback callback) {
        JSONObject result = new JSONObject();
        result.put("jpushType", JPushType.IS_STOPPED);

        // Here the code carries the answer rather than an error: 0 means stopped and 1 means still
        // running.
        if (JPushUtil.pushIsStopped(context)) {
            callback.onResult(0, result);
            Log.i(TAG, "jpush is stopped");
        } else {
            callback.onResult(1, result);
            Log.i(TAG, "jpush is not stopped");
        }
    }

    /**
     * 继续推送服务
     *
     * @param context
     * @param data
     * @param callback
     */
    private void pushResume(Context context, String data, JPushCallback callback) {
        JPushUtil.pushResume(context);

        JSONObject result = new JSONObject();
        result.put("jpushType", JPushType.RESUME);

        callback.onResult(0, result);

        Log.d(TAG, "jpush resume succ");
    }

    /**
     * 设置标签
     *
     * @param context
     * @param data
     * @param callback
     */
    private void setTag(Context context, String data, JPushCallback callback) {
        try {
            // type=json sample data: {'sequence':1,'tags':['tag1','tag2']}
            JSONObject dataObj = JSON.parseObject(data);
            int sequence = dataObj.getIntValue("sequence");
            JSONArray tags = dataObj.getJSONArray("tags");

            // The set removes duplicates, so tags ['tag1','tag2','tag1'] become {tag1, tag2}. A
            // missing tags array or a non-string element throws, and the catch then reports code 1
            // with a msg field but no jpushType.
            Set<String> tagsSet = new HashSet<>();
            for (int i = 0; i < tags.size(); i++) {
                String tag = (String) tags.get(i);
                tagsSet.add(tag);
            }

            JPushUtil.setTags(context, sequence, tagsSet);

            JSONObject result = new JSONObject();
            result.put("jpushType", JPushType.SET_TAG);

            callback.onResult(0, result);

        } catch (Exception e) {
            e.printStackTrace();

            JSONObject result = new JSONObject();
            result.put("msg", "jpush set tag failed: errmsg=" + e.getMessage());

            callback.onResult(1, result);
        }
    }


    /**
     * 设置别名
     */
    private void setAlias(Context context, String data, JPushCallback callback) {
        try {
            // type=json sample data: {'sequence':1,'alias':'alias'}
            JSONObject dataObj = JSON.parseObject(data);
            // A missing sequence reads as 0 and a missing alias as null; both are passed to
            // JPushUtil as they are.
            int sequence = dataObj.getIntValue("sequence");
            String alias = dataObj.getString("alias");

            JPushUtil.setAlias(context, sequence, alias);

            JSONObject result = new JSONObject();
            result.put("jpushType", JPushType.SET_ALIAS);

            callback.onResult(0, result);
        } catch (Exception e) {
            e.printStackTrace();

            // As in setTag, the failure reply carries only a msg text built from the exception
            // message.
            JSONObject result = new JSONObject();
            result.put("msg", "jpush set alias failed: errmsg=" + e.getMessage());

            callback.onResult(1, result);
        }
    }

    /**
     * 获取注册ID
     */
    private void getRegistrationID(Context context, JPushCallback callback) {
        JSONObject resultObj = new JSONObject();
        resultObj.put("jpushType", JPushType.GET_REG_ID);
        // The id is whatever JPushUtil returns, and the code is 0 whatever its value.
        resultObj.put("registrationId", JPushUtil.getRegistrationID(context));
        callback.onResult(0, resultObj);
    }
}
