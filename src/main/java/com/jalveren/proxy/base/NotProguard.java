package com.jalveren.proxy.base;

/**
 * 标记不混淆的类
 */
public interface NotProguard {
}
