/*
 * Robolectric tests that drive ad and push calls through GameBridge.gameCall and the JPush entry
 * point, then check the recorded PangolinCalls list, the replies the game receives, and alarm,
 * notification and log state. setUp stops push, starts the game once, keeps the module calls made
 * during start in startCalls and clears the list, so later assertions see only the test's own
 * calls. Replies are read back through Host, and the call helper settles after every async call.
 */
package com.pelneria.wltq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.proxy.bridge.GameBridge;
import com.jalveren.sdk.JPush;
import com.jalveren.sdk.jpush_util.JPushUtil;
import com.jalveren.sdk.pangolin.PangolinCalls;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsPushTest {
    /**
     * Unclosed JSON prefix naming the ad provider and reward type; tests append fields and the
     * closing brace, so AD + "}" is the bare request {"ad_cp":"pangolin","ad_type":"RewardAd"}.
     */
    private static final String AD = "{\"ad_cp\":\"pangolin\",\"ad_type\":\"RewardAd\"";
    private Application app;
    private List<String> startCalls;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both static lists are emptied first so nothing from an earlier test leaks into this one.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        PangolinCalls.CALLS.clear();
        // 启动前停掉推送: 启动时的 init 应让它重新运行
        JPushUtil.pushStop(app);
        Host.startGame();
        // Copied before clearing so splashFollowsMetaData can still check the start-up calls.
        startCalls = new ArrayList<>(PangolinCalls.CALLS);
        PangolinCalls.CALLS.clear();
    }

    /**
     * Each ad call is async: the bridge must answer the fixed default_return at once, and
     * Host.settle runs before any assertion looks at replies.
     */
    private static void call(String action, String json) throws Exception {
        assertEquals("default_return", GameBridge.gameCall(action, json));
        Host.settle();
    }

    @Test
    public void adInitAnswersGame() throws Exception {
        call("onAdInit", AD + ",\"appId\":\"5001\",\"posId\":\"9001\"}");
        // Module calls are recorded as class.method and the argument list, here appId then posId.
        assertTrue(PangolinCalls.CALLS.contains("RewardAd.callAdInit [5001, 9001]"));
        JSONObject init = Host.last("onAdInit");
        // Code 0 is the success reply, and msg echoes the provider and ad type from the request.
        assertEquals(0, init.getIntValue("code"));
        assertEquals("pangolin", init.getJSONObject("msg").getString("ad_cp"));
        assertEquals("RewardAd", init.getJSONObject("msg").getString("ad_type"));
    }

    @Test
    public void adLoadByType() throws Exception {
        call("onAdLoad", AD + ",\"user\":{\"userid\":\"u1\",\"reward_name\":\"gold\",\"reward_mont\":100}}");
        call("onAdLoad", AD + "}");
        call("onAdLoad", "{\"ad_cp\":\"pangolin\",\"ad_type\":\"BannerAd\",\"viewload\":{\"width\":320,\"height\":50}}");
        call("onAdLoad", "{\"ad_cp\":\"pangolin\",\"ad_type\":\"BannerAd\"}");
        // 没有 ad_type 不加载
        call("onAdLoad", "{\"ad_cp\":\"pangolin\",\"viewload\":{\"width\":1,\"height\":1}}");
        // Four loads, four calls: the reward load passes reward_name, userid and reward_mont in
        // that order, falling back to empty strings and 0 without a user object; banners fall back
        // to 0 by 0 without viewload; the request without ad_type adds nothing.
        assertEquals(List.of("RewardAd.callAdRewardLoad [gold, u1, 100]", "RewardAd.callAdRewardLoad [, , 0]",
                "BannerAd.callAdLoad [320, 50]", "BannerAd.callAdLoad [0, 0]"), PangolinCalls.CALLS);
    }

    @Test
    public void rewardShowPaysGame() throws Exception {
        call("onAdInit", AD + ",\"appId\":\"5001\",\"posId\":\"9001\"}");
        // Cleared so the init call is not counted with the show calls.
        PangolinCalls.CALLS.clear();
        // 没有边距不展示, 游戏收到失败
        call("onAdShow", AD + ",\"userid\":\"u1\",\"reward_name\":\"gold\",\"reward_mont\":\"100\"}");
        assertTrue(PangolinCalls.CALLS.isEmpty());
        assertEquals(1, Host.last("onAdShow").getIntValue("code"));

        call("onAdShow", AD + ",\"margin_x\":10,\"margin_y\":20,\"userid\":\"u1\",\"reward_name\":\"gold\",\"reward_mont\":\"100\"}");
        // Margins arrive as integers but reach the module as the doubles 10.0 and 20.0, after the
        // user, reward name and amount.
        assertEquals(List.of("RewardAd.callAdShow [u1, gold, 100, 10.0, 20.0]"), PangolinCalls.CALLS);
        JSONObject show = Host.last("onAdShow");
        assertEquals(0, show.getIntValue("code"));
        // msg is a JSON string rather than a nested object, so it is parsed again; reward_mont
        // stays the string "100" as sent.
        JSONObject reward = JSON.parseObject(show.getString("msg"));
        assertEquals("u1", reward.getString("userid"));
        assertEquals("gold", reward.getString("reward_name"));
        assertEquals("100", reward.getString("reward_mont"));
    }

    @Test
    public void adCloseReachesModule() throws Exception {
        call("onAdClose", AD + "}");
        // Close passes no arguments to the module.
        assertEquals(List.of("RewardAd.callAdClose []"), PangolinCalls.CALLS);
    }

    @Test
    public void splashFollowsMetaData() throws Exception {
        // Start-up issued exactly one splash call, with two empty arguments.
        assertEquals(List.of("PGSplashAd.callAdSplash [, ]"), startCalls);
        // The meta-data bundle is edited in place on the shadow package info, so the next activity
        // launch reads the new value.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putInt("JALVEREN_OPEN_SPLASH_KEY", 2);
        try {
            // A second AppActivity started with the changed value must make no module call.
            Robolectric.buildActivity(AppActivity.class).setup();
            Host.settle();
            assertTrue(PangolinCalls.CALLS.isEmpty());
        } finally {
            // Restored in finally to 1, the value under which start-up made the splash call.
            meta.putInt("JALVEREN_OPEN_SPLASH_KEY", 1);
        }
    }

    @Test
    public void startInitialisesPush() throws Exception {
        // setUp stopped push before starting the game, so these checks show that start-up
        // restarted it, obtained a registration id and logged the registration.
        assertFalse(JPushUtil.pushIsStopped(app));
        assertFalse(JPushUtil.getRegistrationID(app).isEmpty());
        assertTrue(logged("JPushReceiver").contains("JPush用户注册成功"));
    }

    @Test
    public void localPushAlarmPostsNotification() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Host.game.getSystemService(Context.ALARM_SERVICE));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 超过 Integer.MAX_VALUE 秒不设闹钟
        call("localPush", push("big", 2147483648L, "t", "b"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // 计数器整个运行共用: 用本次才有的类型
        String daily = "d" + System.nanoTime(), weekly = "w" + System.nanoTime();
        // before and after bracket the call, and the time is in seconds, so the trigger must land
        // 60000 ms after some instant between them.
        long before = Calendar.getInstance().getTimeInMillis();
        call("localPush", push(daily, 60, "Energy", "Full"));
        long after = Calendar.getInstance().getTimeInMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= after + 60000);
        // The pending intent carries the request's uid as userId and the notification id the alarm
        // will post under.
        Intent saved = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("u1", saved.getStringExtra("userId"));
        int id = saved.getIntExtra("notifiId", 0);

        // Firing the alarm posts the notification under that same id with the request's title and
        // body.
        alarm.operation.send();
        Host.settle();
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals("Energy", shadowOf(n).getContentTitle().toString());
        assertEquals("Full", shadowOf(n).getContentText().toString());

        // 同类型沿用 id, 新类型取下一个
        call("localPush", push(daily, 30, "Energy2", "Full2"));
        call("localPush", push(weekly, 90, "Chest", "Open"));
        // Every pending alarm is fired; there are only two, so the second daily push took the
        // place of the first daily alarm instead of adding one.
        List<Intent> fired = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            fired.add(shadowOf(a.operation).getSavedIntent());
            a.operation.send();
        }
        Host.settle();
        assertEquals(2, fired.size());
        // Index 0 is the daily alarm, reusing id and now showing the newer title; index 1 is the
        // weekly one at id + 1.
        assertEquals(id, fired.get(0).getIntExtra("notifiId", 0));
        assertEquals("Energy2", shadowOf(shadowOf(nm).getNotification(id)).getContentTitle().toString());
        assertEquals(id + 1, fired.get(1).getIntExtra("notifiId", 0));
        assertEquals("Chest", shadowOf(shadowOf(nm).getNotification(id + 1)).getContentTitle().toString());
    }

    /**
     * Builds a localPush request with time as a bare number of seconds and a fixed uid of u1;
     * values are inserted unescaped, so they must not contain quotes.
     */
    private static String push(String type, long time, String title, String body) {
        return "{\"localPush_type\":\"" + type + "\",\"localPush_time\":" + time + ",\"localPush_title\":\"" + title
                + "\",\"localPush_body\":\"" + body + "\",\"uid\":\"u1\"}";
    }

    @Test
    public void jPushAnswersEachType() throws Exception {
        List<String> replies = new ArrayList<>();
        // Twelve requests in single-quoted JSON, which fastjson accepts; only ten replies arrive,
        // and the assertions below account for the first ten, so types 0 and 9 at the end answer
        // nothing.
        for (String data : new String[]{"{'jpushType':1}", "{'jpushType':2}", "{'jpushType':4}", "{'jpushType':3}",
                "{'jpushType':4}", "{'jpushType':5,'sequence':3,'tags':['a','b','a']}", "{'jpushType':6,'sequence':4,'alias':'hero'}",
                "{'jpushType':7}", "{'jpushType':5,'sequence':5}", "{'jpushType':5,'tags':[1]}", "{'jpushType':0}", "{'jpushType':9}"}) {
            JPush.getInstance().jPush(app, data, (code, result) -> replies.add(code + " " + result));
        }
        String regId = JPushUtil.getRegistrationID(app);
        assertFalse(regId.isEmpty());
        assertEquals(10, replies.size());
        // A reply is the code, a space and JSON; the second type 4 request, sent after type 3, is
        // the only one of these seven with code 1.
        assertEquals(List.of("0 {\"jpushType\":1}", "0 {\"jpushType\":2}", "0 {\"jpushType\":4}", "0 {\"jpushType\":3}",
                "1 {\"jpushType\":4}", "0 {\"jpushType\":5}", "0 {\"jpushType\":6}"), replies.subList(0, 7));
        // substring(2) drops the one-digit code and the space, leaving the JSON with the
        // registration id.
        JSONObject reg = JSON.parseObject(replies.get(7).substring(2));
        assertEquals(7, reg.getIntValue("jpushType"));
        assertEquals(regId, reg.getString("registrationId"));
        // A tag request with no tags, or with a numeric tag, fails with a message starting jpush
        // set tag failed.
        assertTrue(replies.get(8).startsWith("1 {\"msg\":\"jpush set tag failed"));
        assertTrue(replies.get(9).startsWith("1 {\"msg\":\"jpush set tag failed"));
        List<String> log = logged("JPushInterface");
        // The duplicate tag a is dropped and the request's sequence is passed through, giving
        // setTags 3 [a, b]; the alias call likewise carries sequence 4.
        assertTrue(log.contains("setTags 3 [a, b]"));
        assertTrue(log.contains("setAlias 4 hero"));
    }

    @Test
    public void jPushReceiverTakesEachBroadcast() throws Exception {
        // Cleared so only the receiver lines from these broadcasts are compared.
        ShadowLog.clear();
        String[] actions = {"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "NOTIFICATION_OPENED"};
        for (String action : actions) {
            app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName()));
        }
        Host.settle();
        // One log line per broadcast, in send order.
        assertEquals(List.of("JPush用户注册成功", "接受到推送下来的自定义消息", "接受到推送下来的通知", "用户点击打开了通知"),
                logged("JPushReceiver"));
    }

    /**
     * Collects the messages logged under a tag, in log order.
     */
    private static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
