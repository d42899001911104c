/*
 * Receives PermissionActivity's result: all the requested names, or only the denied ones.
 */
package com.jalveren.module.permission;

/**
 * PermissionActivity 的权限结果回调
 */
public interface PermissionListener {

    void onGranted(String[] permissions);

    void onDenied(String[] permissions);
}
