/*
 * Callback pair for a permission request: the names that were granted or denied.
 */
package com.jalveren.module.permission;

/**
 * 权限申请结果回调（PermissionUtil 调用方使用）
 */
public interface IPermissionListener {

    void onGranted(String[] permissions);

    void onDenied(String[] permissions);
}
