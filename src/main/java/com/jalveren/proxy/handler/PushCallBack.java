package com.jalveren.proxy.handler;

import com.jalveren.any.push.JalverenPushListener;

/**
 * 推送回调，初始化推送时交给推送模块
 */
public class PushCallBack implements JalverenPushListener {
}
