package com.jalveren.any.push;

/**
 * 功能描述:推送模块回调，初始化时交给推送模块
 */
public interface JalverenPushListener {
}
