/*
 * Turns ad SDK events into game callbacks through GameBridge.callGame: init results go out under
 * AD_INIT, reward results under AD_SHOW, and load events are dropped.
 */
package com.jalveren.proxy.handler;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.any.advert.JalverenAdListener;
import com.jalveren.proxy.action.AsyAction;
import com.jalveren.proxy.bridge.GameBridge;

public class AdvertCallBack implements JalverenAdListener {
    @Override
    public void onInit(int code, String ad_cp, String ad_type, String json) {
        // Only the provider and type are sent; the json argument is ignored.
        JSONObject data = new JSONObject();
        data.put("ad_cp", ad_cp);
        data.put("ad_type", ad_type);
        GameBridge.callGame(AsyAction.AD_INIT, code, data);
    }

    @Override
    public void onLoad(int code, String ad_cp, String ad_type, String json) {

    }

    @Override
    public void onFinishReward(int code,String json) {
        GameBridge.callGame(AsyAction.AD_SHOW, code,json);
    }
}
