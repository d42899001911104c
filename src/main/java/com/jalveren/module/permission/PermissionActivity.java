/*
 * Runs a runtime permission request from its own activity. requestPermission starts it with the
 * permission names as an intent extra; onCreate asks the system; onRequestPermissionsResult
 * reports to the static listener and finishes. The listener must be set with setPermissionListener
 * before the result arrives, and because it is static, every request shares it.
 */
package com.jalveren.module.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明页面，发起运行时权限申请并回调结果
 */
public class PermissionActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1001;

    /**
     * Static, so it outlives the activity; a later setPermissionListener call also replaces it for
     * requests that are still pending.
     */
    private static PermissionListener permissionListener;

    private String[] permissions;

    public static void requestPermission(Context context, String[] permissions) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // A context that is not an activity has no task to start into, so NEW_TASK is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setPermissionListener(PermissionListener listener) {
        permissionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null) {
            // A missing extra becomes an empty request instead of a null array.
            permissions = new String[0];
        }
        // Before Android M, permissions are granted at install time, so all of them are reported
        // as granted without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            if (permissionListener != null) {
                permissionListener.onGranted(permissions);
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            // A name with no matching result, such as when the dialog is cancelled and the results
            // array is empty, counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(perms[i]);
            }
        }
        if (permissionListener != null) {
            if (denied.isEmpty()) {
                // onGranted receives the array that was originally requested, while onDenied
                // receives only the refused names.
                permissionListener.onGranted(permissions);
            } else {
                permissionListener.onDenied(denied.toArray(new String[0]));
            }
        }
        finish();
    }
}
