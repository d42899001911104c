/*
 * Reports the result of a push operation as a code and a fastjson JSON object.
 */
package com.jalveren.sdk;

import com.alibaba.fastjson.JSONObject;

/**
 * 极光推送结果回调
 */
public interface JPushCallback {
    void onResult(int code, JSONObject result);
}
