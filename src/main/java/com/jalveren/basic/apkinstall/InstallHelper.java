/*
 * Hands an apk file to the system package installer through an ACTION_VIEW intent, then reports
 * the outcome to an InstallListener.
 */
package com.jalveren.basic.apkinstall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 打开系统安装器安装 apk
 */
public class InstallHelper {

    public static void install(Activity activity, String apkPath, InstallListener listener) {
        // A null, empty or nonexistent path fails at once with code 1, and no activity is started.
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
            listener.installFail(1, "apk not found: " + apkPath);
            return;
        }
        try {
            File file = new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
            // Success only means the installer screen was opened, not that the app was installed.
            listener.installSuccess(0, apkPath);
        } catch (Exception e) {
            e.printStackTrace();
            listener.installFail(1, e.getMessage());
        }
    }
}
