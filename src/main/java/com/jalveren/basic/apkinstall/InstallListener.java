/*
 * Receives the outcome of InstallHelper.install: code 0 on success, code 1 on failure.
 */
package com.jalveren.basic.apkinstall;

/**
 * apk 安装结果回调
 */
public interface InstallListener {

    void installSuccess(int code, String message);

    void installFail(int code, String message);
}
