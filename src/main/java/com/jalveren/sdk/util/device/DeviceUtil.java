/*
 * Static helpers that read device facts from build constants, system services and the RootBeer
 * library; TrackingOperation sends the model, and NetworkUtil uses the operator name. The methods
 * that query system services catch their own failures and return a fallback such as 0 or an empty
 * string. The root check is run once and then cached in a static field.
 */
package com.jalveren.sdk.util.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.scottyab.rootbeer.RootBeer;

import java.util.Locale;

/**
 * 判断设备信息
 */
public class DeviceUtil {

    /**
     * Null until isRoot first runs, then fixed for the life of the process, including the false
     * stored after a failed check.
     */
    private static Boolean ROOTED = null;
    /**
     * 获取手机品牌
     * Build.BRAND
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     * Build.MODEL
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * CPU的信息
     */
    public static String getCPUAbis() {
        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Each ABI gets a trailing comma and the last comma is cut off below, e.g.
        // {"arm64-v8a","armeabi-v7a"} gives "arm64-v8a,armeabi-v7a".
        for (int i = 0; i < abis.length; i++) {
            stringBuffer.append(abis[i].trim() + ",");
        }
        String str = stringBuffer.toString();
        return str.substring(0, str.length() - 1);
    }

    /**
     * 判断手机是否被ROOT了
     */
    public static boolean isRoot(Context context) {
        if (ROOTED != null) {
            return ROOTED;
        }
        try {
            RootBeer rootBeer = new RootBeer(context);
            rootBeer.setLogging(true);
            // Runs RootBeer's checks except the BusyBox one; the result is stored in ROOTED, so
            // later calls skip the work.
            ROOTED = rootBeer.isRootedWithoutBusyBoxCheck();
            if (ROOTED) {
                Log.w("JalverenTAG", "Device rooted.");
            }
        } catch (Exception e) {
            Log.w("JalverenTAG", "Check root failed." + e);
            ROOTED = false;
        }
        return ROOTED;
    }

    public static boolean isPad(Context context) {
        // Compares the screen-size bits with LARGE, so both large and xlarge screens count as a
        // pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取系统语言
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取设备当前电量
     */
    public static int getBattery(Context context) {
        int percentBattery = 0;
        try {
            // Registering a null receiver for the sticky battery broadcast returns its last intent
            // without subscribing to it.
            Intent batteryInfoIntent = context.getApplicationContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int batterySum = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // E.g. level 45 with scale 100 gives 45, and level 3 with scale 4 gives 75; a null
            // intent throws into the catch and leaves 0.
            percentBattery = level * 100 / batterySum;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("JalverenTAG", "get battery is error =" + e);
        }
        return percentBattery;
    }

    /**
     * 获取手机号码
     */
    public static long getPhoneNum(Context context) {
        long phone = 0;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String tel;
            if (tm == null) {
                return 0;
            } else {
                tel = tm.getLine1Number();
            }
            // A leading "+86" is removed before parsing; any text that is still not numeric makes
            // parseLong throw, and 0 is returned.
            if (!TextUtils.isEmpty(tel) && tel.startsWith("+86")) {
                tel = tel.substring(3);
            }
            phone = Long.parseLong(TextUtils.isEmpty(tel) ? "0" : tel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * 获取运营商名称
     */
    public static String getOperator(Context context) {
        try {
            String ProvidersName = "";
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Known subscriber id prefixes map to one of three operator names; an unknown prefix
            // gives an empty string, as do a null id and any exception, such as a missing
            // permission.
            String IMSI = telephonyManager.getSubscriberId();
            if (IMSI != null) {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                    ProvidersName = "中国移动";
                } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                    ProvidersName = "中国联通";
                } else if (IMSI.startsWith("46003")) {
                    ProvidersName = "中国电信";
                }
                return ProvidersName;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same prefix checks as getOperator, but returns 1, 3 or 2 for the three groups in
     * that order, and 0 for an unknown prefix, a null id or a failure.
     */
    public static int getIntOperator(Context context) {
        try {
            int Providers = 0;
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSubscriberId();
            if (IMSI != null) {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                    Providers = 1;//中国移动
                } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                    Providers = 3;//中国联通
                } else if (IMSI.startsWith("46003")) {
                    Providers = 2;// 中国电信
                }
                return Providers;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
