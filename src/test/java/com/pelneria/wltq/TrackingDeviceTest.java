/*
 * Robolectric tests for the game's tracking posts, base-config request, crash logging, device-id
 * lookup, device and network helpers, and the reflection, define and permission helpers. Requests
 * go to the server behind `Host.server`, whose `received` list holds one line per request. Each
 * test notes the size of that list before acting and reads only the lines added after it. Failures
 * are forced by pointing the proxy system properties at a refused port. `tearDown` restores those
 * properties and clears the static caches, `strImei` and `ROOTED`, that the tests change.
 */
package com.pelneria.wltq;

import static android.Manifest.permission.*;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.basic.file.FileUtils;
import com.jalveren.basic.sdcard.SDCardUtils;
import com.jalveren.basic.sharedprefs.SharedPrefs;
import com.jalveren.module.permission.PermissionUtil;
import com.jalveren.module.unique.UniqueUtil;
import com.jalveren.proxy.bridge.GameBridge;
import com.jalveren.proxy.define.PlaformDefine;
import com.jalveren.proxy.reflect.JalverenReflect;
import com.jalveren.proxy.reflect.ReflectException;
import com.jalveren.sdk.baseconfig.BaseConfig;
import com.jalveren.sdk.baseconfig.callback.BaseConfigCallBack;
import com.jalveren.sdk.trackingdevice.TrackModule;
import com.jalveren.sdk.trackingdevice.TrackingOperation;
import com.jalveren.sdk.util.device.DeviceUtil;
import com.jalveren.sdk.util.net.NetworkUtil;
import com.jalveren.sdk.util.unique.UniqueBasicUtil;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingDeviceTest {

    /**
     * One shared application context, used for system services, permission grants and settings in
     * the helper tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Proxy ports saved in `setUp` and restored in `tearDown`, and also partway through
     * `failedOrRefusedPostKeepsTheStore`, so that later posts go through again.
     */
    private String proxyPort, httpsProxyPort;

    @Before
    public void setUp() throws Exception {
        // Clears the scripts sent to the engine, so that engine answers from an earlier test are
        // not read as this test's answers.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        Host.server();
        // Saves the proxy ports before any test replaces them through `closeProxy`.
        proxyPort = System.getProperty("http.proxyPort");
        httpsProxyPort = System.getProperty("https.proxyPort");
    }

    @After
    public void tearDown() {
        // `System.setProperty` throws on a null value, so this restore relies on both ports having
        // been set when `setUp` ran.
        System.setProperty("http.proxyPort", proxyPort);
        System.setProperty("https.proxyPort", httpsProxyPort);
        // An empty `strImei` makes the next `getIMEI` call look the id up again instead of
        // returning the cached value.
        setStaticField(UniqueUtil.class, "strImei", "");
        // A null `ROOTED` means no root answer is cached, so `isRoot` checks again.
        setStaticField(DeviceUtil.class, "ROOTED", null);
    }

    /** Tracking posts the stand-in got since index from */
    private static String posts(int from) {
        List<String> lines;
        synchronized (Host.server.received) {
            lines = new ArrayList<>(Host.server.received.subList(from, Host.server.received.size()));
        }
        // Keeps only the tracking-log endpoint, so base-config or login requests made in the same
        // span are ignored.
        lines.removeIf(l -> !l.startsWith("/api_tracking_log/"));
        return String.join("\n", lines);
    }

    /**
     * Uses each missing part as the failure message, which shows exactly which field a post
     * lacked.
     */
    private static void assertHas(String text, String... parts) {
        for (String part : parts) {
            assertTrue(part, text.contains(part));
        }
    }

    /** Points the http proxy, and the https one too when asked, at a closed port */
    private static void closeProxy(boolean https) throws Exception {
        // Port 0 gets a free loopback port. Closing the socket leaves a port that refuses
        // connections, so any request routed through that proxy fails.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        if (https) {
            System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    /**
     * The first start posts both `app_start` and `app_isfirst_run`, with ids, model, IMEI and time
     * in the query. A second activity in the same process posts only `app_start`.
     */
    @Test
    public void startTracksAppStartAndFirstRunOnlyOnce() throws Exception {
        int from = Host.server.received.size();
        AppActivity game = Host.startGame();
        assertHas(posts(from), "\"app_start\"", "\"app_isfirst_run\"", "gameId=1001", "jalverenAppId=2001", "userId=0",
                "gameVersion=1.1.1", "dataInfo=" + Build.MODEL, "imei=" + UniqueUtil.getIMEI(game), "mobileTime");
        // After successful posts the saved store under `SHARE_TAG` is the empty string, so no
        // unsent events remain.
        assertEquals("", SharedPrefs.getValue(game, TrackingOperation.SHARE_TAG, null));

        from = Host.server.received.size();
        Robolectric.buildActivity(AppActivity.class).setup();
        Host.settle();
        assertTrue(posts(from).contains("\"app_start\""));
        assertFalse(posts(from).contains("app_isfirst_run"));
    }

    @Test
    public void engineLoginAndIntoGameAreTracked() throws Exception {
        Host.startGame();
        // Setting `isFirstStartEngin` makes the next login also post `app_engin`. The later
        // `wxlogin` posts no `app_engin`, which shows the flag is used up by the first call.
        setStaticField(GameBridge.class, "isFirstStartEngin", true);
        int from = Host.server.received.size();
        GameBridge.gameCall("login", "{\"account\":\"player7\"}");
        Host.settle();
        // The uid from the engine's login answer must show up as `userId` on the `app_into_game`
        // post line.
        String uid = Host.last("login").getJSONObject("msg").getString("uid");
        String login = posts(from);
        assertHas(login, "\"app_engin\"", "\"app_login\"");
        assertTrue(Arrays.stream(login.split("\n")).anyMatch(l -> l.contains("app_into_game") && l.contains("userId=" + uid)));

        from = Host.server.received.size();
        GameBridge.gameCall("wxlogin", "{}");
        Host.settle();
        assertTrue(posts(from).contains("\"app_login\""));
        assertFalse(posts(from).contains("app_engin"));
    }

    @Test
    public void failedOrRefusedPostKeepsTheStore() throws Exception {
        AppActivity game = Host.startGame();
        // Starts at 9, a value no callback sends, so an unchanged code would show that the
        // callback never ran.
        int[] code = {9};
        // tracking goes over https: a closed http proxy does not stop it
        closeProxy(false);
        TrackModule.getInstance().trackingDeviceApi("u7", "app_login", (c, m) -> code[0] = c);
        Host.settle();
        assertEquals(0, code[0]);

        // With both proxies refused the post fails, the callback gets -1, and the event stays in
        // the store keyed by its tag.
        closeProxy(true);
        TrackModule.getInstance().trackingDeviceApi("u7", "app_login", (c, m) -> code[0] = c);
        Host.settle();
        assertEquals(-1, code[0]);
        assertTrue(SharedPrefs.getValue(game, TrackingOperation.SHARE_TAG, "").contains("\"app_login\""));
        // a tag that is only part of a stored key is a key of its own
        TrackModule.getInstance().trackingDeviceApi("u7", "app_log", (c, m) -> code[0] = c);
        Host.settle();
        // Proxies are restored before the `init` call below, so that the next post reaches the
        // server and gets a real code-1 answer.
        System.setProperty("http.proxyPort", proxyPort);
        System.setProperty("https.proxyPort", httpsProxyPort);
        // `app_log` has its own array with one entry, rather than sharing the `app_login` key.
        assertEquals(1, JSON.parseObject(SharedPrefs.getValue(game, TrackingOperation.SHARE_TAG, "")).getJSONArray("app_log").size());

        // the stand-in answers code 1 without a gameId
        TrackModule.getInstance().init(game, "", "2001");
        try {
            TrackModule.getInstance().trackingDeviceApi("u7", "app_into_game", (c, m) -> code[0] = c);
            Host.settle();
        } finally {
            // Re-initialising in `finally` puts back gameId 1001 for later tests, even when the
            // post above throws.
            TrackModule.getInstance().init(game, "1001", "2001");
        }
        assertEquals(1, code[0]);
        JSONObject store = JSON.parseObject(SharedPrefs.getValue(game, TrackingOperation.SHARE_TAG, ""));
        // Three keys: `app_login`, `app_log` and `app_into_game`. A post the server answers with
        // code 1 is also kept in the store.
        assertEquals(3, store.size());
        assertEquals(1, store.getJSONArray("app_into_game").size());
    }

    @Test
    public void baseConfigAnswersAndFailures() throws Exception {
        int from = Host.server.received.size();
        Object[] got = new Object[2];
        BaseConfigCallBack cb = (c, r) -> {
            got[0] = c;
            got[1] = r;
        };
        String url = "http://account-center.example/api/baseConfig";
        BaseConfig.baseConfigAPI(url, "imei7", "2001", "1.1.1", 1, "wifi", cb);
        Host.settle();
        assertEquals(0, got[0]);
        JSONObject ok = JSON.parseObject((String) got[1]);
        assertEquals(1, ok.getIntValue("netType"));
        assertEquals("2001", ok.getJSONObject("data").getString("sourceId"));
        // The first line after `from` is the base-config request, and its query carries each
        // argument, with the network type sent as `type=1`.
        assertHas(Host.server.received.get(from), "imei=imei7", "sourceId=2001", "type=1", "version=1.1.1", "service=wifi");

        // An empty IMEI makes the server answer code 1, and the parsed object is passed on as-is.
        BaseConfig.baseConfigAPI(url, "", "2001", "1.1.1", 1, "wifi", cb);
        Host.settle();
        assertEquals(1, got[0]);
        assertEquals(1, ((JSONObject) got[1]).getIntValue("code"));

        // A refused http proxy gives the same "json parse error" message as a bad body.
        closeProxy(false);
        BaseConfig.baseConfigAPI(url, "imei7", "2001", "1.1.1", 1, "wifi", cb);
        Host.settle();
        assertEquals(1, got[0]);
        assertEquals("baseConfig json parse error", got[1]);

        // a gateway that answers 200 with an empty body (loopback is reached without the proxy)
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            // A length of -1 tells `HttpServer` that no body follows, so the client reads a 200
            // reply with nothing to parse.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        // Cleared, so that the assert below shows the callback ran for this request and not for
        // the earlier one.
        got[0] = null;
        try {
            BaseConfig.baseConfigAPI("http://127.0.0.1:" + empty.getAddress().getPort() + "/api/baseConfig",
                    "imei7", "2001", "1.1.1", 1, "wifi", cb);
            Host.settle();
        } finally {
            empty.stop(0);
        }
        assertEquals(1, got[0]);
        assertEquals("baseConfig json parse error", got[1]);
    }

    @Test
    public void crashIsLoggedThenPassedOn() throws Exception {
        // Two starts in one process must still pass a crash to the earlier handler exactly once,
        // and must write exactly one log under the `crash` folder. The old default handler is put
        // back in `finally`.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        try {
            Host.startGame();
            // started again in the same process
            AppActivity game = Host.startGame();
            Throwable boom = new IllegalStateException("boom7");
            // Calls the handler the game installed, with this thread and a known exception.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertEquals(Collections.singletonList(boom), passed);
            File[] logs = new File(SDCardUtils.getSelfDir(game), "crash").listFiles();
            assertEquals(1, logs.length);
            String log = FileUtils.readFile(logs[0].getPath(), "UTF-8").toString();
            assertHas(log, "gameId=1001", "channelID=2001", "gameVersion=1.1.1", "sdkVersion=1.0.0",
                    "IllegalStateException: boom7", "at " + getClass().getName());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void imeiLookupOrderAndMacBranches() throws Exception {
        // Lookup order as shown: the id file on the SD card, then the static cache, then the
        // device id (which is written back to the file), then `ANDROID_ID` when permissions are
        // denied, then the MAC address.
        String file = SDCardUtils.getSDCardPath() + ".jalveren.xx";
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        FileUtils.writeFile(file, "file-id");
        assertEquals("file-id", UniqueUtil.getIMEI(app));
        new File(file).delete();
        // The file is gone, but `strImei` still holds "file-id", so the cache answers.
        assertEquals("file-id", UniqueUtil.getIMEI(app));

        setStaticField(UniqueUtil.class, "strImei", "");
        String device = "860000000000007";
        shadowOf(tm).setDeviceId(device);
        assertEquals(device, UniqueUtil.getIMEI(app));
        assertEquals(device, FileUtils.readFile(file, "UTF-8").toString());

        setStaticField(UniqueUtil.class, "strImei", "");
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a7");
        assertEquals("a7", UniqueUtil.getIMEI(app));
        // The `ANDROID_ID` answer is not written to the file, which still holds the device id.
        assertEquals(device, FileUtils.readFile(file, "UTF-8").toString());

        setStaticField(UniqueUtil.class, "strImei", "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals(UniqueUtil.getMac(app), UniqueUtil.getIMEI(app));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:00:00:07");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // The MAC lookup depends on SDK level: M uses `getMac0`, LOLLIPOP reads the Wi-Fi
        // connection info, and a null context gives "".
        assertTrue(UniqueUtil.getMac(app).startsWith(UniqueBasicUtil.getMachineHardwareAddress()));
        assertEquals("", UniqueUtil.getMac(null));
        int sdk = Build.VERSION.SDK_INT;
        try {
            setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
            assertEquals(UniqueBasicUtil.getMac0(), UniqueUtil.getMac(app));
            setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP);
            assertEquals("aa:bb:cc:00:00:07", UniqueUtil.getMac(app));
        } finally {
            // `SDK_INT` is static, so it is restored even when an assert fails.
            setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void deviceUtilRules() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // Each ABI is trimmed and the results are joined with commas, so "arm64-v8a " plus
        // "armeabi-v7a" gives "arm64-v8a,armeabi-v7a".
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a ", "armeabi-v7a"});
        assertEquals("arm64-v8a,armeabi-v7a", DeviceUtil.getCPUAbis());

        assertFalse(DeviceUtil.isRoot(null));
        setStaticField(DeviceUtil.class, "ROOTED", null);
        ShadowBuild.setTags("test-keys");
        assertTrue(DeviceUtil.isRoot(app));
        // `ROOTED` is not cleared before this call, and it still answers true after the tags
        // change to release-keys.
        ShadowBuild.setTags("release-keys");
        assertTrue(DeviceUtil.isRoot(app));

        assertFalse(DeviceUtil.isPad(app));
        RuntimeEnvironment.setQualifiers("+xlarge");
        assertTrue(DeviceUtil.isPad(app));

        // With no battery broadcast the level is 0. Level 45 out of scale 50 gives 45 × 100 / 50 =
        // 90.
        assertEquals(0, DeviceUtil.getBattery(app));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals(90, DeviceUtil.getBattery(app));

        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setLine1Number("+8613800138007");
        // The leading "+86" is dropped and the rest is parsed as a long.
        assertEquals(13800138007L, DeviceUtil.getPhoneNum(app));
        // Each row is a subscriber id, the expected operator name and the expected int code. The
        // first five digits pick the row, and a null id gives "" and 0.
        for (String[] row : new String[][]{{"460071234567890", "中国移动", "1"}, {"460061234567890", "中国联通", "3"},
                {"460031234567890", "中国电信", "2"}, {null, "", "0"}}) {
            shadowOf(tm).setSubscriberId(row[0]);
            assertEquals(row[1], DeviceUtil.getOperator(app));
            assertEquals(Integer.parseInt(row[2]), DeviceUtil.getIntOperator(app));
        }
    }

    @Test
    public void networkUtilRules() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // No active network means not connected and a network type of -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkConnected(app));
        assertEquals(-1, NetworkUtil.getNetworkType(app));
        for (int type : new int[]{TYPE_WIFI, TYPE_MOBILE}) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    type, 0, true, NetworkInfo.State.CONNECTED));
            assertTrue(NetworkUtil.isNetworkConnected(app));
            assertEquals(type == TYPE_WIFI, NetworkUtil.isWifi(app));
            assertEquals(type == TYPE_MOBILE, NetworkUtil.isMobile(app));
            assertEquals(type != TYPE_WIFI, NetworkUtil.isNonWifi(app));
        }

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-50);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // An RSSI of -50 maps to level 4.
        assertEquals(4, NetworkUtil.getWifiStrength(app));

        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
        int[] level = {-1}, replaced = {-1};
        // Only the last registered listener is called: `replaced` stays -1 while `level` gets 3
        // from a GSM RSSI of -101.
        NetworkUtil.listenSignalChanged(app, lv -> replaced[0] = lv);
        NetworkUtil.listenSignalChanged(app, lv -> level[0] = lv);
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-101).build())).build());
        assertEquals(3, level[0]);
        assertEquals(-1, replaced[0]);
        // Even after the stored `currDbmLv` is cleared, `listenStrengthsChanged` still returns 3.
        setStaticField(NetworkUtil.class, "currDbmLv", 0);
        assertEquals(3, NetworkUtil.listenStrengthsChanged(app));

        // LTE: the level comes from the LTE signal itself (RSRP -100 dBm)
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build())).build());
        assertEquals(3, level[0]);

        // `NetworkUtil.getOperator` returns a fixed message when the subscriber id is null or
        // `READ_PHONE_STATE` is refused, unlike `DeviceUtil`, which returns "".
        shadowOf(tm).setSubscriberId("460001234567890");
        assertEquals("中国移动", NetworkUtil.getOperator(app));
        shadowOf(tm).setSubscriberId(null);
        assertEquals("没有获取到sim卡信息", NetworkUtil.getOperator(app));
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setReadPhoneStatePermission(false);
        try {
            assertEquals("没有获取到sim卡信息", NetworkUtil.getOperator(app));
        } finally {
            // Grants the permission back, so the shared shadow does not refuse it in later calls.
            shadowOf(tm).setReadPhoneStatePermission(true);
        }
    }

    @Test
    public void platformDefineReflectAndPermissionRules() {
        // An empty key or a null value is ignored by `set`. `isEnable` stays false until `enable`
        // is called, and an empty key can never be enabled.
        PlaformDefine define = PlaformDefine.getInstance();
        define.set("", "v");
        define.set("k7", null);
        assertNull(define.get(""));
        assertNull(define.get("k7"));
        define.set("k7", "v");
        assertEquals("v", define.get("k7"));
        assertFalse(define.isEnable("k7"));
        define.enable("k7");
        assertTrue(define.isEnable("k7"));
        define.disable("k7");
        assertFalse(define.isEnable("k7"));
        define.enable("");
        assertFalse(define.isEnable(""));

        String util = DeviceUtil.class.getName();
        // `call` returns a wrapper whose `get` gives the method's result. An unknown method name
        // gives null instead of throwing.
        assertEquals(Build.MODEL, JalverenReflect.on(util).call("getPhoneModel").get());
        assertEquals(false, JalverenReflect.on(util).call("isPad", app).get());
        assertNull(JalverenReflect.on(util).call("noSuchMethod"));
        try {
            JalverenReflect.on("java.lang.Integer").call("parseInt", "x7");
            fail();
        } catch (ReflectException e) {
            // An exception thrown inside the called method arrives two causes deep under
            // `ReflectException`.
            assertTrue(e.getCause().getCause() instanceof NumberFormatException);
        }

        // A null context counts as not granted.
        assertFalse(PermissionUtil.checkPermission(null, CAMERA));
        assertFalse(PermissionUtil.checkPermission(app, CAMERA));
        shadowOf(app).grantPermissions(CAMERA);
        assertTrue(PermissionUtil.checkPermission(app, CAMERA));
    }
}
