/*
 * Checks runtime permissions and, when any of a requested set is missing, hands the whole set to
 * PermissionActivity to request. requestPermission stores the caller's listener in a static field
 * and counts the granted entries with checkPermission. When every entry is granted it reports them
 * at once; otherwise it registers a forwarding listener on PermissionActivity that relays
 * onGranted and onDenied to whatever listener the static field holds at that moment.
 */
package com.jalveren.module.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Shared across calls; the forwarding listener reads this field when it fires, so a later
     * requestPermission call changes where pending results go.
     */
    private static IPermissionListener iPermissionListener;
    /**
     * <p> 功能描述：验证权限，未全部授予时发起申请
     */

    public static void  requestPermission(Context  context, String[] permission, IPermissionListener listener) {

        iPermissionListener =  listener;
        List<String> granteds = new ArrayList<>();

        for(int i = 0; i <permission.length; i++ ) {
            if (checkPermission(context, permission[i])) {
               granteds.add(permission[i]);
            }
        }

        // Each array entry is checked once, so a fully granted array, duplicates included, matches
        // its own length; an empty array gives 0 == 0 and reports onGranted without any request.
        if (granteds.size() == permission.length) {
            iPermissionListener.onGranted(permission);
        } else {
            // A partly granted set is requested in full, not just its missing entries.
            PermissionActivity.requestPermission(context, permission);

            PermissionActivity.setPermissionListener(new PermissionListener() {
                @Override
                public void onGranted(String[] strings) {
                   iPermissionListener.onGranted(strings);
                }

                @Override
                public void onDenied(String[] strings) {
                  iPermissionListener.onDenied(strings);
                }
            });
        }

    }

    public static boolean  checkPermission(Context context, String permission) {

        boolean permissionSuccess = false;

        if(context == null) return  permissionSuccess;

        try {
            // From M on the check goes through reflection on Context.checkSelfPermission; any
            // exception there is caught below and leaves the result false.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    permissionSuccess = true;
                }
            } else {
                PackageManager pm = context.getPackageManager();
                if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    permissionSuccess = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return permissionSuccess;
    }

}
