/*
 * Reads and writes boolean and string values in one private preferences file named by PREFS_NAME.
 * The file is opened from the given context on every call.
 */
package com.jalveren.basic.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "jalveren_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getValue(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putValue(Context context, String key, boolean value) {
        // commit writes synchronously and blocks until the value is stored, so a following read
        // sees it; its boolean result is ignored.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getValue(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
