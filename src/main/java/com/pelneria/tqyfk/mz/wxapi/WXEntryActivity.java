package com.pelneria.tqyfk.mz.wxapi;

import com.jalveren.sdk.weixin.login.BaseWXEntryActivity;

/**
 * 微信登录、分享回调（微信按包名.wxapi.WXEntryActivity 回调）
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
