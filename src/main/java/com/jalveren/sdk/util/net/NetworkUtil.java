/*
 * Static helpers that report connectivity and cellular signal quality through ConnectivityManager,
 * WifiManager and TelephonyManager. The two listener methods each register a PhoneStateListener
 * that turns every SignalStrength update into a dBm value and then into a level from 0 to 5. The
 * dBm source depends on network type and, for the UMTS-family types, on the operator. Both write
 * the level into the shared static currDbmLv: listenSignalChanged also pushes each level to a
 * caller's callback, while listenStrengthsChanged returns the level known when it returns.
 */
package com.jalveren.sdk.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalveren.sdk.util.device.DeviceUtil;

/**
 * 网络信息
 */
public class NetworkUtil {

    /**
     * 判断是否有网络
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // isConnectedOrConnecting also counts a connection that is still being set up.
            return ni != null && ni.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取网络状态
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // -1 means no active network; otherwise the result is the ConnectivityManager TYPE_
            // constant of the active network.
            if (networkInfo == null)
                return -1;
            return networkInfo.getType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取wifi信号强度
     */
    public static int getWifiStrength(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Buckets the RSSI into 5 levels, giving a value from 0 to 4.
            return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 当前连接是否是wifi
     */
    public static boolean isWifi(Context context) {
        try {
            return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 当前连接是否是移动网络（2G/3G/4G等）
     */
    public static boolean isMobile(Context context) {
        try {
            return getNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 当前连接是否是有线网(或其他)
     */
    public static boolean isNonWifi(Context context) {
        try {
            // No active network gives -1, which also counts as not wifi here.
            return getNetworkType(context) != ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取信号强度
     */
    static int currDbmLv = 0;// 0~5
    // 每个方法只保留最近注册的监听，新的注册前注销旧的
    private static PhoneStateListener signalListener, strengthsListener;
    /**
     * A later call replaces the listener from an earlier one, so only the newest callback keeps
     * receiving levels.
     */
    public static void listenSignalChanged(final Context context,final IPhoneStateListener listener) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (signalListener != null) {
            tm.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        }
        tm.listen(signalListener = new PhoneStateListener(){
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                int dbm=0;
                String[] params = signalStrength.toString().split(" ");
                // LTE reads dBm through lteDbm; a parse failure there leaves dbm at 0, which maps
                // to level 5 below.
                if(tm.getNetworkType()== TelephonyManager.NETWORK_TYPE_LTE){
                    try {
                        dbm=lteDbm(signalStrength, params);

                    }catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }else if(tm.getNetworkType()!=TelephonyManager.NETWORK_TYPE_HSDPA	&& tm.getNetworkType()!= TelephonyManager.NETWORK_TYPE_HSPA
                        && tm.getNetworkType()!=TelephonyManager.NETWORK_TYPE_HSUPA && tm.getNetworkType()!=TelephonyManager.NETWORK_TYPE_UMTS){
                    // For the other non-UMTS types the GSM value is an ASU, converted as dBm =
                    // 2*ASU - 113, e.g. 20 gives -73.
                    dbm=signalStrength.getGsmSignalStrength();
                    dbm=dbm*2-113;
                }else {
                    // For the UMTS-family types the operator name picks the reading: the first
                    // name gives 0, the second CDMA dBm, the third EVDO dBm, and an empty or
                    // unknown name leaves 0.
                    String operator = DeviceUtil.getOperator(context);
                    if (operator.equals("中国移动")) {
                        dbm=0;
                    } else if (operator.equals("中国联通")) {
                        dbm=signalStrength.getCdmaDbm();
                    } else if (operator.equals("中国电信")) {
                        dbm=signalStrength.getEvdoDbm();
                    }
                }
                // Thresholds in 10 dBm steps: e.g. -90 gives 4, -110 gives 2, -120 gives 1, -140
                // or lower gives 0, and anything above -85, including 0, gives 5.
                if(dbm > -85){
                    currDbmLv = 5;
                }else if(dbm <= -85 && dbm > -95){
                    currDbmLv = 4;
                }else if(dbm <= -95 && dbm > -105){
                    currDbmLv = 3;
                }else if(dbm <= -105 && dbm > -115){
                    currDbmLv = 2;
                }else if(dbm <= -115 && dbm > -140){
                    currDbmLv = 1;
                }else {
                    currDbmLv = 0;
                }
                // The level also stays in currDbmLv, which listenStrengthsChanged returns, because
                // both listeners write the same field.
                listener.onSignalChanged(currDbmLv);
            }
        },PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * 网络监听
     */
    public static int listenStrengthsChanged(final Context context) {
        // Returns currDbmLv right after registering; the value comes from this call only on P and
        // later when a current SignalStrength exists, and otherwise it is what either listener
        // last stored.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (strengthsListener != null) {
            tm.listen(strengthsListener, PhoneStateListener.LISTEN_NONE);
        }
        PhoneStateListener listener = strengthsListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                int dbm = 0;
                String[] params = signalStrength.toString().split(" ");
                // Same dBm selection as in listenSignalChanged, except the operator comes from
                // this class's getOperator, whose no-SIM text matches none of the names and so
                // leaves 0.
                if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    try {
                        dbm = lteDbm(signalStrength, params);

                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else if (tm.getNetworkType() != TelephonyManager.NETWORK_TYPE_HSDPA && tm.getNetworkType() != TelephonyManager.NETWORK_TYPE_HSPA
                        && tm.getNetworkType() != TelephonyManager.NETWORK_TYPE_HSUPA && tm.getNetworkType() != TelephonyManager.NETWORK_TYPE_UMTS) {
                    dbm = signalStrength.getGsmSignalStrength();
                    dbm = dbm * 2 - 113;
                } else {
                    String operator = getOperator(context);
                    if (operator.equals("中国移动")) {
                        dbm=0;
                    } else if (operator.equals("中国联通")) {
                        dbm=signalStrength.getCdmaDbm();
                    } else if (operator.equals("中国电信")) {
                        dbm=signalStrength.getEvdoDbm();
                    }
                }
                // Same level mapping as above, but this listener only stores the result and
                // notifies no callback.
                if (dbm > -85) {
                    currDbmLv = 5;
                } else if (dbm <= -85 && dbm > -95) {
                    currDbmLv = 4;
                } else if (dbm <= -95 && dbm > -105) {
                    currDbmLv = 3;
                } else if (dbm <= -105 && dbm > -115) {
                    currDbmLv = 2;
                } else if (dbm <= -115 && dbm > -140) {
                    currDbmLv = 1;
                } else {
                    currDbmLv = 0;
                }
            }

        };
        tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // 监听的首次回调稍后才到，从 P 起当场按当前信号算出等级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && tm.getSignalStrength() != null) {
            // Calling the handler directly runs the same calculation on this thread, so currDbmLv
            // is set before the return below.
            listener.onSignalStrengthsChanged(tm.getSignalStrength());
        }
        return currDbmLv;
    }

    /**
     * LTE 信号强度(dBm)：Q 之前取 toString 的第 10 段，从 Q 起其格式不同，读 LTE 信号本身
     */
    private static int lteDbm(SignalStrength signalStrength, String[] params) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // A missing or non-numeric token throws ArrayIndexOutOfBounds or
            // NumberFormatException, which both callers catch, and dbm then stays 0.
            return Integer.parseInt(params[9]);
        }
        int dbm = 0;
        // If several LTE entries are reported, the last one's dBm is used; if there are none, the
        // result is 0.
        for (CellSignalStrength lte : signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class)) {
            dbm = lte.getDbm();
        }
        return dbm;
    }

    /**
     * 获取网络运营商
     */
    public static String getOperator(Context context) {
        String ProvidersName = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = null;
        try {
            IMSI = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // 新系统不允许普通应用读取 IMSI
            e.printStackTrace();
        }
        Log.i("NetworkUtil", "运营商代码" + IMSI);
        // Unlike DeviceUtil.getOperator, a null id returns a fixed no-SIM message rather than an
        // empty string, and only SecurityException is caught here.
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
            return "没有获取到sim卡信息";
        }
    }

}
