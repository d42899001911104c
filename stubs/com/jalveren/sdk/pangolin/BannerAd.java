// Stand-in for the Pangolin banner ad (not runnable here): records the banner's size and where it is shown.
package com.jalveren.sdk.pangolin;

import android.app.Activity;

import com.jalveren.any.advert.JalverenAdListener;

public class BannerAd {
    private static int width;
    private static int height;

    public static void callAdInit(Activity activity, String appId, String posId, JalverenAdListener adListener) {
        PangolinCalls.record("BannerAd.callAdInit", appId, posId);
        PangolinCalls.answerInit(adListener, "BannerAd", appId, posId);
    }

    public static void callAdLoad(Activity activity, int adWidth, int adHeight) {
        PangolinCalls.record("BannerAd.callAdLoad", adWidth, adHeight);
        width = adWidth;
        height = adHeight;
    }

    /** 按加载时的尺寸显示在给定边距处 */
    public static void callAdShow(Activity activity, String userId, String rewardName, String rewardMount, float marginX, float marginY) {
        PangolinCalls.record("BannerAd.callAdShow", width, height, marginX, marginY);
    }

    public static void callAdClose(Activity activity) {
        PangolinCalls.record("BannerAd.callAdClose");
    }
}
