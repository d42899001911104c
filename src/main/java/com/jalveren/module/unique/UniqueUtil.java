/*
 * Produces a device identifier string and caches it in the static strImei for the rest of the
 * process. getIMEI returns the cache when set; with external storage write permission it first
 * reads the hidden file at the SD card path. If that yields nothing, readPhoneState tries the IMEI
 * when READ_PHONE_STATE is granted, falling back to getOtherDeviceId, which tries Android ID, then
 * MAC via getMac, then the build serial, then UniqueBasicUtil.getUUID. The result is written back
 * to the file when write permission is held, so later launches read it before querying the device.
 */
package com.jalveren.module.unique;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalveren.basic.file.FileUtils;
import com.jalveren.basic.sdcard.SDCardUtils;
import com.jalveren.module.log.LogUtils;
import com.jalveren.module.permission.PermissionUtil;
import com.jalveren.sdk.util.unique.UniqueBasicUtil;

public class UniqueUtil {

    /**
     * Appended directly to the SD card path in getIMEI, so the path separator must come from
     * getSDCardPath; the leading dot marks a hidden file.
     */
    private static final String UUID_FILE = ".jalveren.xx";
    /**
     * Empty means not yet resolved; every path below assigns it, and getIMEI returns it directly
     * once it is non-empty.
     */
    private static String strImei = "";


    /**
     * Tries MAC sources by API band and returns the first non-empty result. Below M it uses the
     * system interface, and from M up to N it uses getMac0. From N on it chains the hardware
     * address, busybox, getMacAddress and finally the system interface. An exception is printed
     * and the last assigned value is returned, which is empty when nothing succeeded or context is
     * null.
     */
    public static String getMac(Context context) {

        String macAddress = "";
        if (context == null) {
            return macAddress;
        }

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                macAddress = UniqueBasicUtil.getMacBySystemInterface(context);

                if (TextUtils.isEmpty(macAddress) == false) {
                    LogUtils.w("mac using MacBySystemInterface");
                    return macAddress;
                }
            }
            else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    macAddress = UniqueBasicUtil.getMac0();
                    if (TextUtils.isEmpty(macAddress) == false) {
                        LogUtils.w("mac using wlan");
                        return  macAddress;
                    }

                } else {
                    macAddress = UniqueBasicUtil.getMachineHardwareAddress();
                    if(TextUtils.isEmpty(macAddress) == false) {
                        LogUtils.w("mac using hardaddr");
                        return  macAddress;
                    } else {
                        macAddress = UniqueBasicUtil.getLocalMacAddressFromBusybox();
                        if(TextUtils.isEmpty(macAddress) == false) {
                            LogUtils.w("mac using busybox");
                            return  macAddress;
                        } else {
                            macAddress = UniqueBasicUtil.getMacAddress();
                            // A value of 02:00:00:00:00:00 is handled like an empty one, so the
                            // chain moves on to the system interface.
                            if (TextUtils.isEmpty(macAddress) == false &&!"02:00:00:00:00:00".equals(macAddress)) {
                                LogUtils.w("mac using macaddr");
                                return macAddress;
                            } else {
                                macAddress = UniqueBasicUtil.getMacBySystemInterface(context);
                                if (TextUtils.isEmpty(macAddress) == false) {
                                    LogUtils.w("mac using sysinter");
                                    return macAddress;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    public static String getIMEI(Context context) {
        String uuidfile = SDCardUtils.getSDCardPath() + UUID_FILE;
        if (!TextUtils.isEmpty(strImei)) {//已缓存则直接返回
            return strImei;
        } else {
            if (PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // readFile runs once for the null test and once for the value; a file with empty
                // text leaves strImei empty and goes on to readPhoneState.
                if((FileUtils.readFile(uuidfile, "UTF-8") != null) ) {
                    strImei = FileUtils.readFile(uuidfile, "UTF-8").toString();
                }

                if(TextUtils.isEmpty(strImei)) {
                    readPhoneState(context, uuidfile);
                }
            } else {
                // Without write permission the file is not read and writeLocalIm skips the write,
                // so the value is rebuilt in each new process.
                readPhoneState(context, uuidfile);
            }
        }

        return strImei;
    }

    private static void readPhoneState(Context context, String uuidfile) {
        if (PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            strImei = UniqueBasicUtil.getBasicImei(context);

            // An empty IMEI hands over to getOtherDeviceId, which sets strImei itself.
            if (TextUtils.isEmpty(strImei)){
                getOtherDeviceId(context);
            }

            // Written whichever source produced the value, including the fallbacks.
            writeLocalIm(context, uuidfile);

        } else {
            getOtherDeviceId(context);
            writeLocalIm(context, uuidfile);
        }
    }

    @SuppressLint("MissingPermission")
    private static void getOtherDeviceId(Context context) {
        // Each later source is tried only while strImei is still empty, so the first non-empty one
        // wins.
        strImei = UniqueBasicUtil.getAndroidId(context);
        if(TextUtils.isEmpty(strImei)) {

            strImei = UniqueBasicUtil.getAndroidId(context);

            try {
                if(TextUtils.isEmpty(strImei)) {
                    strImei = getMac(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

                    /*
                    * serial number
                     */
            try {
                // Build.getSerial exists only from O on; if it throws, for example a
                // SecurityException, the exception is printed and the chain goes on to getUUID.
                if (TextUtils.isEmpty(strImei) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    strImei = Build.getSerial();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(TextUtils.isEmpty(strImei)) {
               strImei = UniqueBasicUtil.getUUID();
            }
        }

    }

    /**
     * Persists the current strImei only with write permission; otherwise the value stays in memory
     * only.
     */
    private static void writeLocalIm(Context context, String uuidfile) {
        if (PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FileUtils.writeFile(uuidfile, strImei);
        }
    }

}
