/*
 * Checks, under Robolectric, what AppActivity does with the channel SDK and its own permission
 * check. Each test starts from a fresh game through Host.startGame, after clearing the recorded
 * bridge scripts, the SDK call log and any trapped exit status. Engine actions go in through
 * GameBridge.gameCall. Their replies are read back from the scripts sent to the game, after
 * Host.settle has let the app go quiet. Lifecycle and key events are driven through the activity
 * controller or called on the activity directly. The permission test refuses a permission and
 * walks the dialog the app leaves.
 */
package com.pelneria.wltq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.anysdk.joinutil.Const;
import com.jalveren.anysdk.joinutil.JalverenAnySdkUser;
import com.jalveren.joinutil.JalverenAnySDKMain;
import com.jalveren.module.permission.PermissionActivity;
import com.jalveren.proxy.base.ActivityBase;
import com.jalveren.proxy.bridge.GameBridge;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;

/** The platform account through the channel SDK, its activity callbacks and the start-up permissions. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private AppActivity game;

    /**
     * Runs before every test, so replies, SDK calls and exit statuses seen later belong to that
     * test alone.
     */
    @Before
    public void setUp() throws Exception {
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        JalverenAnySDKMain.CALLS.clear();
        Host.exitStatus = null;
        game = Host.startGame();
    }

    /**
     * Reads the reply to one action. gameCall only answers "default_return" at once; the real
     * reply reaches the game as a script while settling, and Host.last picks the newest message
     * for that action.
     */
    private static JSONObject call(String action, String json) throws Exception {
        assertEquals("default_return", GameBridge.gameCall(action, json));
        Host.settle();
        JSONObject reply = Host.last(action);
        assertNotNull("no " + action + " reply", reply);
        return reply;
    }

    /** Waits for the tracking server to receive app_into_game for this user. */
    private static boolean tracked(String userId) throws InterruptedException {
        // Polls for about 5 s in all, 50 rounds of 100 ms, taking a fresh array of the server's
        // lines each round so lines that arrive meanwhile are seen next time.
        for (int i = 0; i < 50; i++) {
            for (String line : Host.server.received.toArray(new String[0])) {
                if (line.contains("app_into_game") && line.contains("userId=" + userId)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void loginRepliesLoginResultAndTracksIntoGame() throws Exception {
        // The nanoTime suffix gives a new account name on every call.
        JSONObject login = call("login", "{\"account\":\"p4-" + System.nanoTime() + "\"}");
        assertEquals(Const.PLATFORM_ACTION_RET_LOGIN_SUCCESS, login.getIntValue("code"));
        JSONObject result = login.getJSONObject("msg");
        assertEquals("account", result.getString("loginType"));
        assertFalse(result.getString("uid").isEmpty());
        assertFalse(result.getString("openid").isEmpty());
        // An account sign-in must be tracked under the returned uid.
        assertTrue(tracked(result.getString("uid")));

        // A WeChat sign-in is tracked under its openid.
        JSONObject wx = call("login", "{\"account\":\"wx4-" + System.nanoTime() + "\",\"loginType\":\"we_chat\"}")
                .getJSONObject("msg");
        assertEquals("we_chat", wx.getString("loginType"));
        assertTrue(tracked(wx.getString("openid")));
    }

    @Test
    public void failedLoginRepliesCodeAndEmptyString() throws Exception {
        // An empty parameter must give the login-fail code with an empty string as msg, not an
        // object.
        JSONObject login = call("login", "");
        assertEquals(Const.PLATFORM_ACTION_RET_LOGIN_FAIL, login.getIntValue("code"));
        assertEquals("", login.getString("msg"));
    }

    @Test
    public void logoutRepliesLogout() throws Exception {
        JSONObject logout = call("logout", "{\"account\":\"p4\"}");
        assertEquals(Const.PLATFORM_ACTION_RET_LOGOUT_SUCCESS, logout.getIntValue("code"));
        assertEquals("{\"account\":\"p4\"}", logout.getString("msg"));
        // The logout echoes its parameter as msg; since scripts were cleared in setUp, an empty
        // login list shows the logout sent no login message.
        assertTrue(Host.received("login").isEmpty());
    }

    @Test
    public void exitEndsTheProcess() throws Exception {
        // The previous manager is restored in finally, so the trap never outlives this test;
        // exitStatus was cleared in setUp, so 0 can only come from this exit call.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(Host.EXIT_TRAP);
        try {
            GameBridge.gameCall("exit", "{}");
            Host.settle();
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(Integer.valueOf(0), Host.exitStatus);
    }

    @Test
    public void antiAddictionRepliesAdultAgeAndRealName() throws Exception {
        JSONObject anti = call("AntiAddiction", "{\"id_card\":\"110101200001011234\"}");
        assertEquals(0, anti.getIntValue("code"));
        JSONObject data = anti.getJSONObject("msg");
        assertTrue(data.getBooleanValue("is_adult"));
        // The expected age is the whole years from 1 Jan 2000 to today, so the check holds on any
        // run date.
        assertEquals(Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears(), data.getIntValue("age"));
        assertTrue(data.getBooleanValue("is_real_name"));
    }

    @Test
    public void realNameRepliesMinorAgeAndRealName() throws Exception {
        JSONObject real = call("onRealName", "{\"id_card\":\"110101201501011234\"}");
        assertEquals(0, real.getIntValue("code"));
        JSONObject data = real.getJSONObject("msg");
        assertFalse(data.getBooleanValue("is_adult"));
        // Here the age counts from 1 Jan 2015, which must come out as not adult.
        assertEquals(Period.between(LocalDate.of(2015, 1, 1), LocalDate.now()).getYears(), data.getIntValue("age"));
        assertTrue(data.getBooleanValue("is_realname"));
    }

    @Test
    public void payReachesSdkWithPayEntryAndRepliesUnpaid() throws Exception {
        // With payApproved cleared, the reply code must be the pay-fail one, while msg still
        // carries the order as a JSON string.
        JalverenAnySDKMain.payApproved = false;
        JSONObject pay = call("pay", "{\"userId\":\"u4\",\"itemName\":\"gems\",\"itemPrice\":600,\"orderNo\":\"NO4\",\"payType\":\"1\"}");
        assertTrue(JalverenAnySDKMain.CALLS.contains("callPay"));
        assertEquals(Const.PLATFORM_ACTION_RET_PAY_FAIL, pay.getIntValue("code"));
        JSONObject order = JSONObject.parseObject(pay.getString("msg"));
        assertEquals("NO4", order.getString("orderNo"));
        assertEquals(600, order.getIntValue("itemPrice"));
    }

    @Test
    public void activityCallbacksReachSdk() throws Exception {
        // Drives pause, stop, restart, restore and resume through the controller; the empty Bundle
        // is enough to make the restore callback run.
        Host.controller.pause().stop().restart().restoreInstanceState(new Bundle()).resume();
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        game.onActivityResult(7, Activity.RESULT_CANCELED, null);
        game.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Host.controller.newIntent(new Intent(game, AppActivity.class));
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The role level-up goes straight to the SDK user object, not through the activity.
        JalverenAnySdkUser.getInstance().callRoleLevelUpFunction(game, 12, "s1", "1", "{}");
        Host.controller.pause().stop().destroy();

        // CALLS was cleared in setUp, so each name here must have been logged by the steps above.
        for (String name : Arrays.asList("callOnActivityCreate", "callOnActivityStart", "callOnActivityRestart",
                "callActivityOnResume", "callOnActivityPause", "callOnActivityStop", "callOnDestory",
                "callOnConfigurationChanged", "callOnActivityResult", "callOnActivityRestoreInstanceState",
                "callOnActivityRequestPermissionsResult", "callOnActivityNewIntent", "callOnActivityKeyDown",
                "callRoleLevelUp")) {
            assertTrue(name, JalverenAnySDKMain.CALLS.contains(name));
        }
    }

    @Test
    public void backKeyTellsGameThenSdkDecides() throws Exception {
        // Back must report handled and send the game exactly one backPress with code 0.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Host.settle();
        assertEquals(1, Host.received("backPress").size());
        assertEquals(0, Host.last("backPress").getIntValue("code"));

        // Any other key: no backPress, and the SDK's "not handled" stands.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(1, Host.received("backPress").size());
    }

    /** The next started activity of this class, skipping others. */
    private static ShadowActivity.IntentForResult nextStarted(String className) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.IntentForResult started;
        // Takes intents off the queue until one matches; those passed over are dropped for good.
        // Since && binds tighter than ||, a match is either a component with this class name or an
        // intent whose action equals the string, as the settings intent is matched.
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null && className.equals(started.intent.getComponent().getClassName())
                    || className.equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** PermissionActivity, started by the game, answers READ_PHONE_STATE refused: the dialog it leaves. */
    private static AlertDialog refuse(AppActivity game) {
        // Finds the permission request the game started; ShadowAlertDialog.reset makes sure the
        // latest dialog afterwards is the one this answer leaves.
        ShadowActivity.IntentForResult ask = nextStarted(PermissionActivity.class.getName());
        assertNotNull(ask);
        ShadowAlertDialog.reset();
        // Answers with the permissions the game asks for; the grant results give the first entry
        // denied and the second granted.
        Robolectric.buildActivity(PermissionActivity.class, ask.intent).setup().get().onRequestPermissionsResult(1001,
                game.onSettingPermission(), new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void refusedPermissionShowsForcedDialog() throws Exception {
        // All granted at start (setUp): no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Application app = RuntimeEnvironment.getApplication();
        // Only this permission is denied, and a new AppActivity is built so its start-up check
        // sees the refusal.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        AppActivity refused = Robolectric.buildActivity(AppActivity.class).setup().get();
        AlertDialog dialog = refuse(refused);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(refused.getString(com.pelneria.tqyfk.mz.R.string.app_permission_force_set_hint),
                shadowOf(dialog).getMessage().toString());

        // Settings opens this app's details page; coming back asks again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work before looking for the settings intent it starts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = nextStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertNotNull(settings);
        assertEquals(ActivityBase.CHECK_CODE, settings.requestCode);
        assertEquals("package:" + refused.getPackageName(), settings.intent.getDataString());
        // Coming back with CHECK_CODE must start the permission request again, which refuse then
        // answers.
        refused.onActivityResult(ActivityBase.CHECK_CODE, Activity.RESULT_CANCELED, null);
        dialog = refuse(refused);

        // Close ends the process.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(Host.EXIT_TRAP);
        try {
            // Here the click calls System.exit on this thread, so the trap's SecurityException is
            // caught in the test; the status it kept is checked below.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            // the trapped System.exit
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(Integer.valueOf(0), Host.exitStatus);
    }
}
