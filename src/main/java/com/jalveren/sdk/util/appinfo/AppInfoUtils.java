/*
 * Reads this app's own package record through PackageManager, looked up by the context's package
 * name with no extra flags, and returns its version name, version code or label. Each lookup
 * stands alone and catches every exception, printing it and returning an empty string or 0 instead
 * of throwing.
 */
package com.jalveren.sdk.util.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息：版本名、版本号、应用名
 */
public class AppInfoUtils {

    /**
     * 版本名，出错时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Only a thrown exception leads to the empty string; the versionName field is returned
            // exactly as the package record holds it.
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 版本号，出错时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 应用名，出错时为 ""
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
