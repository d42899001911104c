package com.pelneria.wltq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jalveren.proxy.bridge.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.GameServer;

/**
 * The start command: does the host's part under Robolectric. Starts the game-server stand-in and
 * points the JVM's http proxy at it, grants the manifest's permissions, starts AppActivity, then
 * plays the engine calls of the file named by -Dcalls (one "action json" a line, # comments).
 * Not a test: surefire's default includes skip it; run it with -Dtest=GameLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    private Activity game;

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            String[] permissions = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);

            System.out.println("== start " + AppActivity.class.getName());
            game = Robolectric.buildActivity(AppActivity.class).setup().get();
            settle();

            String calls = System.getProperty("calls");
            if (calls == null) {
                return;
            }
            List<String> lines = Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8);
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int space = line.indexOf(' ');
                String action = space < 0 ? line : line.substring(0, space);
                String param = space < 0 ? "" : line.substring(space + 1).trim();
                System.out.println("== call " + action + " " + param);
                System.out.println("== reply " + GameBridge.gameCall(action, param));
                settle();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper, background work and started activities until nothing moves for half a
     * second (at most 15 s).
     */
    private void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= launchStarted();
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(100);
            }
        }
    }

    /**
     * Launches each started activity that the manifest declares, with its intent, and hands its
     * result back to the game when it finishes; prints the intent of any other.
     */
    private boolean launchStarted() {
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
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                if (started.requestCode >= 0) {
                    shadowOf(game).callOnActivityResult(started.requestCode,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                controller.pause().stop().destroy();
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
}
