/*
 * Wraps the JPush SDK for init, stopping and resuming push, aliases, tags and the registration ID,
 * and schedules local notifications through AlarmManager. The alias and tag calls return nothing,
 * and each carries a caller-chosen sequence number for the request. localNotifiTime keeps one
 * JpushBean per notification type in pushMap, reusing that type's notification id or assigning the
 * next one from a counter. It then sets a wake-up alarm that broadcasts the bean's fields to
 * NotifyBroadReceiver after the given delay. pushMap and the counter are static, so they are
 * shared by all callers in the process.
 */
package com.jalveren.sdk.jpush_util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JPushUtil {
    private static final String TAG = JPushUtil.class.getSimpleName();

    /**
     * Latest bean per notification type; the type also becomes the alarm Intent's action.
     */
    private static Map<String, JpushBean> pushMap = new HashMap<>();
    /**
     * Next notification id for a type not yet in pushMap; starts at 10005 and only grows.
     */
    private static int notifiChannelId = 10005;

    /**
     * 初始化极光推送
     */
    public static void initJPush(Context context) {
        // Debug mode is switched on at every init, enabling the SDK's verbose logging.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
    }

    public static void pushStop(Context context) {
        JPushInterface.stopPush(context);
    }

    public static boolean pushIsStopped(Context context) {
        return JPushInterface.isPushStopped(context);
    }

    public static void pushResume(Context context) {
        JPushInterface.resumePush(context);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.setAlias(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        JPushInterface.deleteAlias(context, sequence);
    }

    public static void getAlias(Context context, int sequence) {
        JPushInterface.getAlias(context, sequence);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.setTags(context, sequence, tags);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.addTags(context, sequence, tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.deleteTags(context, sequence, tags);
    }

    public static void cleanTags(Context context, int sequence) {
        JPushInterface.cleanTags(context, sequence);
    }

    public static void getAllTags(Context context, int sequence) {
        JPushInterface.getAllTags(context, sequence);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        JPushInterface.checkTagBindState(context, sequence, tag);
    }

    public static String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    public static void localNotifiTime(Context context, String type, String userId, String title, String content, long time) {
        // time is a delay in seconds later cast to int for Calendar.add, so larger values return
        // without scheduling anything; a negative delay puts the trigger time in the past.
        if (time > Integer.MAX_VALUE) return;
        JpushBean bean = new JpushBean();
        bean.setTime(time);
        bean.setTitle(title);
        bean.setContent(content);
        bean.setUserId(userId);
        // Example: a first call with type "a" gets id 10005, then type "b" gets 10006, and a later
        // "a" reuses 10005.
        if (pushMap.size() > 0 && pushMap.get(type) != null) {
            bean.setNotifiChanelId(pushMap.get(type).getNotifiChanelId());
        } else {
            bean.setNotifiChanelId(notifiChannelId);
            notifiChannelId++;
        }
        pushMap.put(type, bean);

        //获取日历实例
        final Calendar calendar = Calendar.getInstance();
        //设置通知时间，要在当前时间基础上+定时时间才是通知栏弹出来的时间
        JpushBean mapBean = pushMap.get(type);
        // mapBean is the bean just stored, so the alarm is set for time seconds from now.
        calendar.add(Calendar.SECOND, (int) mapBean.getTime());
        Intent alermIntent = new Intent(context, NotifyBroadReceiver.class);
        //传递一个action
        alermIntent.setAction(type);
        //再传递一个参数,没有可忽略
        alermIntent.putExtra("userId", mapBean.getUserId());
        alermIntent.putExtra("title", mapBean.getTitle());
        alermIntent.putExtra("content", mapBean.getContent());
        alermIntent.putExtra("notifiId", bean.getNotifiChanelId());
        // The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, and extras do not make
        // Intents distinct, so a repeat call with the same type updates the existing one's extras
        // and AlarmManager.set replaces its alarm; a different type, being a different action,
        // gets its own alarm.
        Log.w(TAG, "push ==|type =" + type + "|title  = " + mapBean.getTitle() + "|content  =" + mapBean.getContent()
                + "|notifiChannelId =" + bean.getNotifiChanelId() + "|userId  =" + mapBean.getUserId()
                + "|time  =" + mapBean.getTime());

        /*
         * 1.第一个参数为上下文.
         * 2.第二个参数为请求码参数.
         * 3.第三个参数为意图.
         * 4.第四个参数为PendingIntent的标志位.
         */
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alermIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        /*
         * 获取AlarmManager系统服务
         * 第一个参数ALARM_SERVICE，表示AlarmManager系统服务
         */
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        /*
         * 设置定时器
         * 第一个参数为AlarmManager的工作类型。
         * RTC_WAKEUP表示定时器启动后，会唤醒系统弹出通知栏。
         * ELAPSED_REALTIME表示定时器在系统睡眠时是停止的
         * 第二个参数为通知的时间
         * 第三个参数是我们所需要立即通知的intent
         *
         */
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
    }

    private static void onAddNotiMsg(String type, String userId, String title, String content, long time) {
    }
}
