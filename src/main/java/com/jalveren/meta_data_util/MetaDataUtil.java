/*
 * Reads the application's manifest meta-data. It returns 0 or null instead of throwing when the
 * package info, the meta-data bundle or the key is missing.
 */
package com.jalveren.meta_data_util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class MetaDataUtil {

    private static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        // The GET_META_DATA flag is needed; without it, metaData is left null.
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return info.metaData;
    }

    /**
     * int 类型 meta-data，不存在时返回 0
     */
    public static int getIntMetaDataFrom(Context context, String key) {
        try {
            Bundle metaData = getMetaData(context);
            if (metaData != null) {
                Object value = metaData.get(key);
                // Only a value stored as an Integer counts. A string, float or boolean under the
                // same key also gives 0.
                if (value instanceof Integer) {
                    return (Integer) value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * String 类型 meta-data，不存在时返回 null
     */
    public static String getStringMetaData(Context context, String key) {
        try {
            Bundle metaData = getMetaData(context);
            if (metaData != null) {
                // getString returns null for a missing key, and also for a value of another type,
                // such as a numeric entry.
                return metaData.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
