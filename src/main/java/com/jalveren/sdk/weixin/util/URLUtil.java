/*
 * Constant base address and relative login path for account center requests.
 */
package com.jalveren.sdk.weixin.util;

/**
 * 账号中心接口地址
 */
public class URLUtil {
    public static final String BASEURL = "http://account-center.example/";
    /**
     * 微信登录
     */
    public static final String WXLOGIN = "api_user/api/wxLogin";
}
