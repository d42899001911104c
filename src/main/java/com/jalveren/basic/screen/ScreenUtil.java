/*
 * Reads the display width and height in pixels from the context's resource display metrics.
 */
package com.jalveren.basic.screen;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
