package com.jalveren.sdk.notproguard;

/**
 * 标记接口：实现它的类不被混淆
 */
public interface NotProguard {
}
