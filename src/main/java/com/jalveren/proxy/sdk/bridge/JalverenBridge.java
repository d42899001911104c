package com.jalveren.proxy.sdk.bridge;

import com.jalveren.proxy.model.ResultBase;

/**
 * 引擎与Java层之间的桥接契约
 */
public abstract class JalverenBridge {

    /**
     * 引擎调用Java，返回同步结果
     */
    public abstract String nativeCall(String action, String message);

    /**
     * Java回调引擎
     */
    public abstract void callNative(String action, ResultBase backMessage);

    /**
     * 组装回调给引擎的消息
     */
    public abstract String buildMsg(String action, ResultBase backMessage);
}
