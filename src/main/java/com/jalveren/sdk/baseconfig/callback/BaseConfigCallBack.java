/*
 * Reports a base configuration result as a code and an untyped object.
 */
package com.jalveren.sdk.baseconfig.callback;

/**
 * 基础配置结果回调
 */
public interface BaseConfigCallBack {
    void onResult(int code, Object result);
}
