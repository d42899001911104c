// Stand-in for the JPush SDK's JPushInterface (not runnable here): keeps the push state, tags, alias and registration id in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import standin.Digest;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static boolean debug;
    /** init 之前推送未运行 */
    private static boolean stopped = true;
    private static String registrationId = "";
    private static String alias;
    private static final Set<String> tags = new HashSet<>();

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** 注册并广播注册 id, 和真实服务一样 */
    public static synchronized void init(Context context) {
        String pkg = context.getPackageName();
        // The real SDK gets the registration id from its server some time after init, so
        // getRegistrationID can return an empty string at first. Here the id is derived from the
        // package name at once, and the registration broadcast is sent during this call.
        registrationId = Digest.md5(pkg);
        stopped = false;
        log("init " + pkg + " registrationId=" + registrationId);
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(pkg);
        intent.addCategory(pkg);
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
        log("stopPush");
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
        log("resumePush");
    }

    /**
     * In the real SDK, alias and tag calls deliver their results by sequence to a
     * JPushMessageReceiver. In this stub they only change memory and log, and no result is ever
     * reported back.
     */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        log("setAlias " + sequence + " " + alias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
        log("deleteAlias " + sequence);
    }

    public static synchronized void getAlias(Context context, int sequence) {
        log("getAlias " + sequence + " " + alias);
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
        log("setTags " + sequence + " " + tags);
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> newTags) {
        tags.addAll(newTags);
        log("addTags " + sequence + " " + tags);
    }

    public static synchronized void deleteTags(Context context, int sequence, Set<String> oldTags) {
        tags.removeAll(oldTags);
        log("deleteTags " + sequence + " " + tags);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
        log("cleanTags " + sequence);
    }

    public static synchronized void getAllTags(Context context, int sequence) {
        log("getAllTags " + sequence + " " + tags);
    }

    public static synchronized void checkTagBindState(Context context, int sequence, String tag) {
        log("checkTagBindState " + sequence + " " + tag + " " + tags.contains(tag));
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    private static void log(String msg) {
        if (debug) Log.d(TAG, msg);
    }
}
