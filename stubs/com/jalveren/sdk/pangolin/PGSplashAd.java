// Stand-in for the Pangolin splash ad (not runnable here): records that the splash was shown.
package com.jalveren.sdk.pangolin;

import android.app.Activity;

public class PGSplashAd {

    public static void callAdSplash(Activity activity, String appId, String posId) {
        PangolinCalls.record("PGSplashAd.callAdSplash", appId, posId);
    }
}
