/*
 * Lazily created singleton that reports the top display cutout inset of an activity's window, in
 * pixels.
 */
package com.jalveren.sdk.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * 刘海屏工具
 */
public class NotchTools {

    private static NotchTools instance;

    private NotchTools() {
    }

    public static synchronized NotchTools getFullScreenTools() {
        if (instance == null) {
            instance = new NotchTools();
        }
        return instance;
    }

    /**
     * 刘海高度：P 及以上取 DisplayCutout 的顶部安全距离，否则为 0
     */
    public int getNotchHeight(Activity activity) {
        // Below Android P there is no DisplayCutout API, so 0 is returned. The result is also 0
        // before the view is attached, when the root insets are null, and on screens without a
        // cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            View decorView = window != null ? window.getDecorView() : null;
            WindowInsets insets = decorView != null ? decorView.getRootWindowInsets() : null;
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            return cutout != null ? cutout.getSafeInsetTop() : 0;
        }
        return 0;
    }
}
