/*
 * Starts an H5 payment screen and relays its outcome to a caller through the shared instance.
 * h5pay subscribes the instance to EventBus, stores the callback and launches FYH5PayActivity for
 * a result. onH5PayMsg then receives the posted WxH5PayEventModel, unsubscribes and reports it.
 */
package com.jalveren.sdk;

import android.app.Activity;
import android.content.Intent;

import com.jalveren.sdk.notproguard.NotProguard;
import com.jalveren.sdk.weixin.h5pay.FYH5PayActivity;
import com.jalveren.sdk.weixin.h5pay.IH5PayCallBack;
import com.jalveren.sdk.weixin.h5pay.WxH5PayBean;
import com.jalveren.sdk.weixin.h5pay.WxH5PayEventModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * h5支付接口
 */

public class WxH5Pay implements NotProguard {

    private static WxH5Pay instance;
    private static final String TAG = "pu_WxH5Pay";
    public static final int REQUEST_CODE = 20100;
    private IH5PayCallBack mCallBack;


    private WxH5Pay() {

    }

    public static synchronized WxH5Pay getInstance() {
        if (instance == null) {
            instance = new WxH5Pay();
        }
        return instance;
    }


    public void h5pay(Activity mActivity, WxH5PayBean wxH5PayBean, IH5PayCallBack mCallBack) {
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }

        // Only one callback is held, so a second h5pay call before the event arrives replaces the
        // first caller's callback.
        this.mCallBack = mCallBack;

        Intent intent = new Intent(mActivity, FYH5PayActivity.class);
        intent.putExtra("userId", wxH5PayBean.getUserId());
        intent.putExtra("itemPrice", wxH5PayBean.getItemPrice());
        intent.putExtra("orderNo", wxH5PayBean.getOrderNo());
        intent.putExtra("notifyUrl", wxH5PayBean.getNotifyUrl());
        intent.putExtra("itemName", wxH5PayBean.getItemName());
        intent.putExtra("payType", wxH5PayBean.getPayType());
        mActivity.startActivityForResult(intent, REQUEST_CODE);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5PayMsg(WxH5PayEventModel wxH5PayModel) {
        // Unsubscribing first means there is one event per h5pay call; later events are ignored
        // until h5pay registers again.
        EventBus.getDefault().unregister(instance);

        // Any code other than 1 counts as success and reports 0. A null event or code 1 reports 1,
        // with the event passed through.
        if (wxH5PayModel != null && wxH5PayModel.getCode() != 1) {

            mCallBack.onResult(0, wxH5PayModel);

        } else {

            mCallBack.onResult(1, wxH5PayModel);
        }
    }

}
