/*
 * Shows a local notification when a broadcast arrives, taking the title, content and id from the
 * intent extras. On Android O and later it first registers a channel named after the app label. It
 * then builds a notification that opens the app's launch activity when tapped and dismisses
 * itself.
 */
package com.jalveren.sdk.jpush_util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * 接收 JPushUtil.localNotifiTime 设置的闹钟并弹出本地通知
 */
public class NotifyBroadReceiver extends BroadcastReceiver {
    private static final String TAG = NotifyBroadReceiver.class.getSimpleName();
    private static final String CHANNEL_ID = "jalveren_local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // notifiId serves as both the notification id and the PendingIntent request code. A
        // missing extra gives 0, and a later notification with the same id replaces the earlier
        // one.
        int notifiId = intent.getIntExtra("notifiId", 0);
        Log.w(TAG, "local push ==|title = " + title + "|content = " + content + "|notifiId = " + notifiId);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            // Calling this with an id that already exists does not create a second channel.
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // 点击通知打开应用
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. FLAG_IMMUTABLE is added from M, the first level that has it.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifiId, launchIntent, flags);

        int icon = context.getApplicationInfo().icon;
        // Falls back to a system icon when the app declares none, because a notification needs a
        // small icon.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        manager.notify(notifiId, builder.build());
    }
}
