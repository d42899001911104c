// Stand-in for the Pangolin ad module (not runnable here): the record of calls shared by its ad classes.
package com.jalveren.sdk.pangolin;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.any.advert.JalverenAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 广告模块收到的调用: "类.方法 [参数]", 按顺序 */
public class PangolinCalls {
    private static final String TAG = "Pangolin";

    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    static void record(String call, Object... args) {
        String line = call + " " + Arrays.deepToString(args);
        Log.i(TAG, line);
        CALLS.add(line);
    }

    /** 初始化应答: appId 为空时 code 为 1 */
    static void answerInit(JalverenAdListener listener, String adType, String appId, String posId) {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("posId", posId);
        listener.onInit(TextUtils.isEmpty(appId) ? 1 : 0, "pangolin", adType, json.toJSONString());
    }
}
