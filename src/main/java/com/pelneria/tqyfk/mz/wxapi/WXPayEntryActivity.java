package com.pelneria.tqyfk.mz.wxapi;

import com.jalveren.sdk.weixin.pay.BaseWXPayEntryActivity;

/**
 * 微信支付回调（微信按包名.wxapi.WXPayEntryActivity 回调）
 */
public class WXPayEntryActivity extends BaseWXPayEntryActivity {
}
