/*
 * Writes warning and debug messages to logcat under one fixed tag.
 */
package com.jalveren.module.log;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    private static final String TAG = "Jalveren";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
