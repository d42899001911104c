package com.pelneria.wltq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import androidx.core.content.FileProvider;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import standin.GameServer;

/**
 * The host's part under Robolectric, shared by GameLauncher and the tests: the game-server
 * stand-in behind the JVM's http proxy, the started game activity, and a loop that runs the app
 * until it is quiet.
 */
public final class Host {

    public static GameServer server;
    public static AppActivity game;
    public static ActivityController<AppActivity> controller;

    /** The status of the last System.exit the app called while EXIT_TRAP was set, or null. */
    public static volatile Integer exitStatus;

    /** Lets everything but System.exit, whose status it keeps, so the JVM goes on. */
    public static final SecurityManager EXIT_TRAP = new SecurityManager() {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            exitStatus = status;
            throw new SecurityException("System.exit(" + status + ")");
        }
    };

    private Host() {
    }

    /**
     * Starts the game-server stand-in once and points the JVM's http and https proxies at it;
     * https connections trust its certificate.
     */
    public static GameServer server() throws Exception {
        if (server == null) {
            server = GameServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.httpsPort()));
            HttpsURLConnection.setDefaultSSLSocketFactory(server.socketFactory());
        }
        return server;
    }

    /**
     * Grants the manifest's permissions, gives the battery's sticky broadcast (80 of 100) and
     * starts AppActivity as the launcher does.
     */
    public static AppActivity startGame() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // FileProvider keeps its roots per authority in a static map; each test has new temp dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        settle();
        return game;
    }

    /**
     * Runs the main looper, background work and started activities until nothing moves for half a
     * second (at most 15 s).
     */
    public static void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= launchStarted() || backgroundRunning();
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(100);
            }
        }
    }

    /** True while a worker of a thread pool (HttpUtil, WxShare, ThreadPoolUtil) is running a task. */
    private static boolean backgroundRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Launches the next started activity that the manifest declares, with its intent, and hands its
     * result back to the game when it finishes; prints the intent of any other.
     */
    private static boolean launchStarted() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        shadowOf(app).getNextStartedActivity();
        Intent intent = started.intent;
        if (intent.getComponent() == null || !declared(intent)) {
            System.out.println("== system activity " + intent);
            return true;
        }
        System.out.println("== activity " + intent.getComponent().getClassName());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> launched = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Activity activity = launched.get();
            if (activity.isFinishing()) {
                if (started.requestCode >= 0 && game != null) {
                    shadowOf(game).callOnActivityResult(started.requestCode,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                launched.pause().stop().destroy();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    private static boolean declared(Intent intent) {
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The messages the game received for this action, oldest first. */
    public static List<JSONObject> received(String action) {
        List<JSONObject> result = new ArrayList<>();
        synchronized (Cocos2dxJavascriptJavaBridge.SCRIPTS) {
            for (String script : Cocos2dxJavascriptJavaBridge.SCRIPTS) {
                String payload = script.substring("GameBridge.callGame('".length(), script.length() - "')".length())
                        .replace("\\n", "\n").replace("\\r", "\r").replace("\\'", "'").replace("\\\\", "\\");
                JSONObject msg = JSON.parseObject(payload);
                if (action.equals(msg.getString("action"))) {
                    result.add(msg);
                }
            }
        }
        return result;
    }

    /** The last message the game received for this action, or null. */
    public static JSONObject last(String action) {
        List<JSONObject> all = received(action);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
