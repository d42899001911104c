/*
 * Parses JSON requests from the game and drives JalverenAnyAdvert, passing one shared
 * AdvertCallBack at init so SDK events come back to the game. Init and show failures are reported
 * through that callback with code 1, load failures are only printed, and close has no catch, so
 * its parse errors reach the caller.
 */
package com.jalveren.proxy.handler;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.any.advert.JalverenAnyAdvert;
import com.jalveren.proxy.model.IAdvert;

public class AdvertLib implements IAdvert {
    private AdvertCallBack callBack = new AdvertCallBack();

    @Override
    public void onLoad(Activity activity, String json) {
        try {
            JSONObject data = JSONObject.parseObject(json);
            String adcp = data.getString("ad_cp");
            String type = data.getString("ad_type");
            // RewardAd takes its user data from a nested user object; any other type takes its
            // size from a nested viewload object. When that object is absent the values fall back
            // to empty strings and 0.
            if (type.equals("RewardAd")) {
                JSONObject user = data.getJSONObject("user");
                String userid = (user != null) ? user.getString("userid") : "";
                String reward_name = (user != null) ? user.getString("reward_name") : "";
                int reward_mont = (user != null) ? user.getIntValue("reward_mont") : 0;
                JalverenAnyAdvert.getInstance().callOnAdRewardLoad(adcp, type, activity, reward_name, userid, reward_mont);
            } else {
                JSONObject viewload = data.getJSONObject("viewload");
                int width = (viewload != null) ? viewload.getIntValue("width") : 0;
                int height = (viewload != null) ? viewload.getIntValue("height") : 0;
                JalverenAnyAdvert.getInstance().callOnAdLoad(adcp, type, activity, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInit(Activity activity, String json) {
        try {
            JalverenAnyAdvert.getInstance().callOnAdInit(JSONObject.parseObject(json).getString("ad_cp"), JSONObject.parseObject(json).getString("ad_type"), activity, JSONObject.parseObject(json).getString("appId"), JSONObject.parseObject(json).getString("posId"), callBack);
        } catch (Exception e) {
            e.printStackTrace();
            // Sends AD_INIT with code 1 and null ad_cp and ad_type; the exception text goes into
            // the json argument, which onInit does not forward.
            callBack.onInit(1, null, null, e.toString());
        }
    }

    @Override
    public void onShow(Activity activity, String json) {
        try {
            String ad_cp = JSONObject.parseObject(json).getString("ad_cp");
            String type = JSONObject.parseObject(json).getString("ad_type");
            // The margins are unboxed to float, so a request without margin_x or margin_y fails
            // here and is reported as code 1 with the exception text.
            float pos_x = JSONObject.parseObject(json).getFloat("margin_x");
            float pos_y = JSONObject.parseObject(json).getFloat("margin_y");
            String reward_name = "";
            String reward_mont = "";
            String userid = "";
            // Unlike onLoad, reward fields are read from the top level of the request and
            // reward_mont stays a string; for other types all three are passed as empty strings.
            if (type.equals("RewardAd")) {
                reward_name = JSONObject.parseObject(json).getString("reward_name");
                reward_mont = JSONObject.parseObject(json).getString("reward_mont");
                userid = JSONObject.parseObject(json).getString("userid");
            }
            JalverenAnyAdvert.getInstance().callOnAdShow(ad_cp, type, activity, userid, reward_name, reward_mont, pos_x, pos_y);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onFinishReward(1, e.toString());
        }
    }

    @Override
    public void onClose(Activity activity, String json) {
        String ad_cp = JSONObject.parseObject(json).getString("ad_cp");
        String type = JSONObject.parseObject(json).getString("ad_type");
        JalverenAnyAdvert.getInstance().callOnAdClose(ad_cp, type, activity);
    }
}
