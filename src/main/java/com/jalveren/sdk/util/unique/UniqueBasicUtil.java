/*
 * Collects candidate device identifiers from separate sources: the Wi-Fi service, a kernel file,
 * network interfaces, a busybox shell command, telephony, secure settings and a random UUID. Every
 * source method except getUUID catches all exceptions, prints them and returns an empty string on
 * failure or a missing value, so callers can try sources in turn and test for emptiness. Addresses
 * read as bytes go through formatHardwareAddress to get one colon-separated lowercase hex form.
 */
package com.jalveren.sdk.util.unique;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 设备唯一标识的各个来源，取不到时返回 ""
 */
public class UniqueBasicUtil {

    /**
     * WifiManager 提供的 mac
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacBySystemInterface(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // A null manager or connection info throws NullPointerException here, which the catch
            // turns into an empty string.
            String mac = info.getMacAddress();
            return mac != null ? mac : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * /sys/class/net/wlan0/address 的第一行
     */
    public static String getMac0() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"))) {
            String line = reader.readLine();
            // readLine gives null for an empty file, mapped to empty; otherwise surrounding
            // whitespace is trimmed off.
            return line != null ? line.trim() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 第一个有硬件地址的网络接口的 mac
     */
    public static String getMachineHardwareAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Interfaces are tried in the order the enumeration yields them; ones with a null or
            // empty address are skipped and the first usable one wins. A null enumeration ends at
            // the empty string.
            while (interfaces != null && interfaces.hasMoreElements()) {
                byte[] addr = interfaces.nextElement().getHardwareAddress();
                if (addr != null && addr.length > 0) {
                    return formatHardwareAddress(addr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * busybox ifconfig 输出中 HWaddr 后的 mac
     */
    public static String getLocalMacAddressFromBusybox() {
        // If busybox cannot be run, exec throws IOException and the result is empty; otherwise
        // only the first line containing HWaddr counts, and everything after that marker, trimmed,
        // is returned.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Runtime.getRuntime().exec("busybox ifconfig").getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf("HWaddr");
                if (index >= 0) {
                    return line.substring(index + "HWaddr".length()).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * wlan0 接口的 mac
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
            // getByName gives null when there is no wlan0; a null hardware address still ends as
            // an empty string through formatHardwareAddress.
            if (wlan0 != null) {
                return formatHardwareAddress(wlan0.getHardwareAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * TelephonyManager 的 IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getBasicImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei != null ? imei : "";
        } catch (Exception e) {
            // 无权限时抛 SecurityException
            e.printStackTrace();
        }
        return "";
    }

    /**
     * ANDROID_ID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId != null ? androidId : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 随机 UUID
     */
    public static String getUUID() {
        // Unlike the other sources this never returns an empty string and gives a new value on
        // every call, so it identifies nothing across calls unless the caller stores it.
        return UUID.randomUUID().toString();
    }

    /**
     * 硬件地址格式化为 aa:bb:cc:dd:ee:ff
     */
    private static String formatHardwareAddress(byte[] addr) {
        if (addr == null || addr.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // A colon goes before every byte except the first, so no leading or trailing separator
        // appears.
        for (byte b : addr) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // For a Byte argument %x prints negative values as unsigned and the width pads to two
            // digits, so {0x00, 0x1A, (byte) 0xFF} formats as 00:1a:ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
