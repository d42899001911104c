// Stand-in for the Pangolin reward video ad (not runnable here): a shown ad always pays the reward it was given.
package com.jalveren.sdk.pangolin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.any.advert.JalverenAdListener;

public class RewardAd {
    private static JalverenAdListener listener;
    /** 加载时给的奖励 */
    private static String loadedName;
    private static String loadedUserId;
    private static int loadedMont;

    public static void callAdInit(Activity activity, String appId, String posId, JalverenAdListener adListener) {
        PangolinCalls.record("RewardAd.callAdInit", appId, posId);
        listener = adListener;
        PangolinCalls.answerInit(adListener, "RewardAd", appId, posId);
    }

    public static void callAdRewardLoad(Activity activity, String rewardName, String userid, int rewardMont) {
        PangolinCalls.record("RewardAd.callAdRewardLoad", rewardName, userid, rewardMont);
        loadedName = rewardName;
        loadedUserId = userid;
        loadedMont = rewardMont;
    }

    /** 播放完毕发放奖励; 展示时没给的字段取加载时的 */
    public static void callAdShow(Activity activity, String userId, String rewardName, String rewardMount, float marginX, float marginY) {
        PangolinCalls.record("RewardAd.callAdShow", userId, rewardName, rewardMount, marginX, marginY);
        if (listener == null) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("userid", TextUtils.isEmpty(userId) ? loadedUserId : userId);
        json.put("reward_name", TextUtils.isEmpty(rewardName) ? loadedName : rewardName);
        json.put("reward_mont", TextUtils.isEmpty(rewardMount) ? String.valueOf(loadedMont) : rewardMount);
        listener.onFinishReward(0, json.toJSONString());
    }

    public static void callAdClose(Activity activity) {
        PangolinCalls.record("RewardAd.callAdClose");
    }
}
