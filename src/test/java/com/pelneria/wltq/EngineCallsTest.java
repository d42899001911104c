/*
 * Robolectric tests of engine calls sent through GameBridge.gameCall to a freshly started
 * AppActivity. Sync actions are checked on their direct return value, while async ones must return
 * AsyAction.DEFAULT_RETURN at once and later deliver a JSON reply of action, code and msg that
 * Host records, read back through call, await and envelope. System effects are observed through
 * shadows of the clipboard, vibrator, started activities and file provider, and network ones
 * through Host's local server and the http.proxyPort property. Photo tests run the real crop
 * screen and inspect the compressed file it leads to.
 */
package com.pelneria.wltq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.module.permission.PermissionActivity;
import com.jalveren.module.unique.UniqueUtil;
import com.jalveren.proxy.action.AsyAction;
import com.jalveren.proxy.bridge.GameBridge;
import com.jalveren.proxy.mgr.MsgManager;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.soundcloud.android.crop.R;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

/** Engine calls through GameBridge.gameCall: routing, sync replies and the system actions. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

    /**
     * Activity returned by Host.startGame for the current test; system services and started
     * activities are read from it.
     */
    private AppActivity game;

    @Before
    public void start() throws Exception {
        // Emptied before start so only this test's calls are in the static script list.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        game = Host.startGame();
    }

    @Test
    @Config(qualifiers = "w732dp-h412dp-xxhdpi")
    public void syncCallsAnswerWithDeviceAndManifestValues() {
        // A connected Wi-Fi network gives netType, getNetworkType and isNetworkConnected a known
        // state.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // imei is compared with UniqueUtil's own result rather than a fixed string; the other
        // values come from the manifest and Build.
        assertEquals(envelope("getAppInfo", json("source_id", "2001", "version_name", "1.1.1", "netType", 1,
                "version_code", 10010001, "imei", UniqueUtil.getIMEI(game),
                "mobileMode", Build.MANUFACTURER + "," + Build.MODEL, "packageName", "com.pelneria.tqyfk.mz")),
                JSON.parseObject(GameBridge.gameCall("getAppInfo", "{}")));
        // getAPKDir and getNetworkType return bare strings, and getBattery bare JSON, with no
        // action envelope.
        assertEquals(game.getExternalFilesDir(null).getAbsolutePath(), GameBridge.gameCall("getAPKDir", "{}"));
        assertEquals(envelope("getNotchHeight", json("notch_height", 0)),
                JSON.parseObject(GameBridge.gameCall("getNotchHeight", "{}")));
        assertEquals(String.valueOf(ConnectivityManager.TYPE_WIFI), GameBridge.gameCall("getNetworkType", "{}"));
        assertEquals(json("volume", 80), JSON.parseObject(GameBridge.gameCall("getBattery", "{}")));
        assertEquals(envelope("isNetworkConnected", json("is_network", "true")),
                JSON.parseObject(GameBridge.gameCall("isNetworkConnected", "{}")));
        assertEquals(envelope("baseConfig", json("netType", 1)), JSON.parseObject(GameBridge.gameCall("baseConfig", "{}")));
        assertEquals(envelope("screenDPI", json("screen_width", "2196", "screen_height", "1236")),
                JSON.parseObject(GameBridge.gameCall("screenDPI", "{}")));
    }

    @Test
    public void callsThatCannotBeHandledAnswerInvalid() throws Exception {
        // An unknown or null action answers invalid at once.
        assertEquals("invalid", GameBridge.gameCall("noSuchAction", "{}"));
        assertEquals("invalid", GameBridge.gameCall(null, "{}"));

        // Reflection sets MsgManager's mJniHandler to null so the async copy has nowhere to be
        // queued, and the call must answer invalid.
        Field handler = MsgManager.class.getDeclaredField("mJniHandler");
        handler.setAccessible(true);
        Object queue = handler.get(MsgManager.getInstance());
        handler.set(MsgManager.getInstance(), null);
        try {
            assertEquals("invalid", GameBridge.gameCall("copy", "{\"content\":\"lost\"}"));
        } finally {
            // Restored in finally so later tests keep a working handler even if the assertion
            // fails.
            handler.set(MsgManager.getInstance(), queue);
        }
        Host.settle();
        // After settling, no copy reply reached the game.
        assertNull(Host.last("copy"));
    }

    @Test
    public void copyPutsTextOnClipboard() {
        // Non-ASCII text must reach the clipboard unchanged.
        call("copy", "{\"content\":\"礼包码 A1\"}");
        assertEquals("礼包码 A1", game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(envelope("copy", 0, "copy success"), Host.last("copy"));

        // A param that is not JSON is answered with code 1 and copy fail.
        call("copy", "not json");
        assertEquals(envelope("copy", 1, "copy fail"), Host.last("copy"));
    }

    @Test
    public void pasteEchoesRequestWithClipboardText() {
        game.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("text", "从剪贴板"));
        call("paste", "{\"id\":7}");
        // The reply echoes the request's fields, here id 7, with the clipboard text added as
        // content.
        assertEquals(envelope("paste", json("id", 7, "content", "从剪贴板")), Host.last("paste"));
    }

    @Test
    public void vibrateRunsForPeriod() {
        // period is in milliseconds: 300 becomes a 300 ms vibration.
        call("vibrate", "{\"period\":300}");
        ShadowVibrator vibrator = shadowOf(game.getSystemService(Vibrator.class));
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());
    }

    @Test
    public void installApkOpensInstallerOrFails() throws Exception {
        File apk = new File(game.getExternalFilesDir(null), "update.apk");
        // Four bytes suffice, since the test only checks that the same bytes come back through the
        // provider.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        String param = json("path", apk.getPath(), "apk_name", "update").toJSONString();

        call("installAPK", param);
        // Taking the next started activity removes it, which lets the later null check prove the
        // second call started nothing.
        Intent open = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
        // The file is shared through the app's file provider with a read grant.
        assertEquals("com.pelneria.tqyfk.mz.fileprovider", open.getData().getAuthority());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                game.getContentResolver().openInputStream(open.getData()).readAllBytes());
        assertEquals(envelope("installAPK", 0, apk.getPath()), Host.last("installAPK"));

        assertTrue(apk.delete());
        // After the file is deleted the same request starts nothing and answers code 1 naming the
        // missing path.
        call("installAPK", param);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(envelope("installAPK", 1, "apk not found: " + apk.getPath()), Host.last("installAPK"));

        // Malformed JSON answers code 1 with install fail instead of a path message.
        call("installAPK", "{path:");
        assertEquals(envelope("installAPK", 1, "install fail"), Host.last("installAPK"));
    }

    @Test
    public void getLocationRepliesPlaceFromIpService() throws Exception {
        call("getLocation", "{}");
        // Coordinates come back as strings, not numbers.
        assertEquals(envelope("getLocation", json("province", "广东省", "city", "深圳市", "ip", "127.0.0.1",
                "district", "南山区", "local_x", "113.93", "local_y", "22.53")), await("getLocation", 1));
        // Host's server recorded the request as path and body, here /api/location with {}.
        assertTrue(Host.server.received.contains("/api/location {}"));
    }

    @Test
    public void getLocationFailsWithEmptyObject() throws Exception {
        // Local server answering any path with status 200 and HTML, which is not a valid location
        // reply.
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbage.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("<html>busy</html>".getBytes());
            ex.close();
        });
        garbage.start();
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves it with no listener, so
        // connections there fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Kept to restore after both cases.
        String proxyPort = System.getProperty("http.proxyPort");
        // Both failures must answer code 1 with an empty msg object.
        JSONObject failed = envelope("getLocation", 1, new JSONObject());
        try {
            System.setProperty("http.proxyPort", String.valueOf(garbage.getAddress().getPort()));
            call("getLocation", "{}");
            assertEquals(failed, await("getLocation", 1));

            System.setProperty("http.proxyPort", String.valueOf(closed));
            call("getLocation", "{}");
            // Replies for the action accumulate, so the second failure is awaited as the second
            // reply.
            assertEquals(failed, await("getLocation", 2));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            garbage.stop(0);
        }
    }

    @Test
    public void getPhotoFromGalleryIsCroppedAndCompressed() throws Exception {
        // type 2 starts an ACTION_PICK for any image.
        call("getPhoto", "{\"type\":2}");
        IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // An 800 by 600 PNG in the cache dir is returned as the picked picture.
        Uri picked = Uri.fromFile(image(new File(game.getCacheDir(), "picked.png"), 800, 600));
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        cropOnScreenAndAwaitPhoto(picked);
    }

    @Test
    public void getPhotoCameraOnceGrantedThenCrop() throws Exception {
        // type 9 starts no activity.
        call("getPhoto", "{\"type\":9}");
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // With the camera permission denied, type 1 starts only PermissionActivity; the second
        // null check proves no capture intent followed.
        call("getPhoto", "{\"type\":1}");
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("getPhoto", "{\"type\":1}");
        IntentForResult shot = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture output goes to a file-provider URI of the app.
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pelneria.tqyfk.mz.fileprovider", photo.getAuthority());
        // A 600 by 800 picture is written to jalveren_photo.png in the external cache, then
        // success is reported with no data intent, as a camera given EXTRA_OUTPUT does.
        image(new File(game.getExternalCacheDir(), "jalveren_photo.png"), 600, 800);
        shadowOf(game).receiveResult(shot.intent, Activity.RESULT_OK, null);
        cropOnScreenAndAwaitPhoto(photo);
    }

    /**
     * Opens the crop screen the game started for the source picture, presses its Done button,
     * hands its result back to the game and checks the compressed square picture the game receives.
     */
    private void cropOnScreenAndAwaitPhoto(Uri source) throws Exception {
        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        // The crop request uses Crop.REQUEST_CROP and the source URI, and must resolve to
        // CropImageActivity.
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(source, crop.intent.getData());
        assertEquals(CropImageActivity.class.getName(), crop.intent.resolveActivityInfo(game.getPackageManager(), 0).name);
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Done does nothing until the screen has laid out its crop frame, and saves on a worker.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            screen.findViewById(R.id.btn_done).performClick();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The crop screen's result intent is handed back to the game as its activity result.
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        File compressed = new File(game.getExternalCacheDir(), "jalveren_photo_compress.png");
        // The reply carries the path of the compressed file in the external cache dir.
        assertEquals(envelope("getPhoto", 0, compressed.getPath()), await("getPhoto", 1));
        byte[] bytes = Files.readAllBytes(compressed.toPath());
        // bytes.length / 1024 rounds down, so anything under 21504 bytes passes the 20 KB check;
        // the first two bytes must be the JPEG start-of-image marker FF D8.
        assertTrue(bytes.length / 1024 <= 20 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8);
        Bitmap bitmap = BitmapFactory.decodeFile(compressed.getPath());
        // Both sources, 800 by 600 and 600 by 800, end as 480 by 480 squares.
        assertEquals(480, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());
    }

    /** Calls an async action as the engine does and runs the main looper; started activities stay for the test. */
    private static void call(String action, String param) {
        assertEquals(AsyAction.DEFAULT_RETURN, GameBridge.gameCall(action, param));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the game has n messages for the action (at most 10 s); returns the last. */
    private static JSONObject await(String action, int n) throws InterruptedException {
        for (int i = 0; i < 100 && Host.received(action).size() < n; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails unless the count is exactly n after waiting, so extra replies fail too.
        assertEquals(n, Host.received(action).size());
        return Host.last(action);
    }

    private static JSONObject envelope(String action, Object msg) {
        return envelope(action, 0, msg);
    }

    private static JSONObject envelope(String action, int code, Object msg) {
        // JSONObject equality compares keys and values regardless of order, so value types must
        // also match, such as the string "2196" rather than a number.
        return json("action", action, "code", code, "msg", msg);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        // pairs alternates key and value; keys must be strings, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    /** Writes a PNG with a gradient and some noise, as a camera or gallery would hold. */
    private static File image(File file, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 1 makes the noise identical on every run.
        Random random = new Random(1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red grows with x and green with y, staying under 255, and blue is noise from 0
                // to 63; at x 400 of w 800, red is 400 * 255 / 800 = 127.
                img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | random.nextInt(64));
            }
        }
        ImageIO.write(img, "png", file);
        return file;
    }
}
