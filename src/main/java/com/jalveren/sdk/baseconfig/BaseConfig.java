package com.jalveren.sdk.baseconfig;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.handle.httputil.HttpUtil;
import com.jalveren.handle.httputil.IHttpCallBack;
import com.jalveren.sdk.baseconfig.callback.BaseConfigCallBack;

import java.util.HashMap;

/**
 * Fetches the base configuration from the gateway and reports it through BaseConfigCallBack, with
 * code 0 on success and 1 on failure.
 */
public class BaseConfig {

    /**
     * @param netUrl          网关地址
     * @param imei            设备 IMEI
     * @param sourceId        游戏 ID
     * @param versionName     游戏版本号
     * @param netType         当前联网状态，原样附加到返回结果中
     * @param service         联网方式
     * @param configCallBack  baseConfig 接口回调
     */
    public static void baseConfigAPI(final String netUrl,//网关地址
                                     final String imei,
                                     final String sourceId,//游戏 ID
                                     final String versionName,
                                     final int netType,
                                     final String service,
                                     final BaseConfigCallBack configCallBack) {
        Log.w("baseConfigAPI: rb->", " baseConfigAPI netUrl = " + netUrl);
        // Post 请求参数
        final HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("imei", imei);
        paramsMap.put("sourceId", sourceId);
        // The request type is always sent as "1".
        paramsMap.put("type", "1");
        paramsMap.put("version", versionName);
        paramsMap.put("service", service);

        HttpUtil.post(netUrl, paramsMap, new IHttpCallBack() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(msg);
                    // netType is never sent to the server. It is only added to the parsed response
                    // before that is passed back as a JSON string. A body that is not a JSON
                    // object is a failure, as in onFail.
                    jsonObject.put("netType", netType);
                    configCallBack.onResult(0, jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    configCallBack.onResult(1, "baseConfig json parse error");
                }
            }

            @Override
            public void onFail(String msg) {
                try {
                    JSONObject obj = JSONObject.parseObject(msg);
                    Log.w("BaseConfig", "onResult: obj->" + obj);
                    // On failure the callback gets a JSONObject when the body parses and a plain
                    // message string otherwise. Success always passes a string.
                    configCallBack.onResult(1, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w("BaseConfig", "onResult: err->" + e.toString());
                    configCallBack.onResult(1, "baseConfig json parse error");
                }
            }
        }, true);

    }
}
