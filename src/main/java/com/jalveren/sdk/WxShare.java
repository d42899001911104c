/*
 * Sends shares to WeChat through its open SDK, using one process-wide instance. wxshare stores the
 * activity and callback, registers the instance with the default EventBus and passes on to
 * onWxShare. onWxShare checks the app id, that the client is installed and the parameters for each
 * share type, and reports each failure with code 1 through the callback argument. Text shares are
 * sent at once. URL and image shares load and shrink the image on a pool thread, pack the result
 * in a Bundle and post it to mHandler, which builds the message and calls sendReq. The outcome
 * later arrives as a WxShareEventModel in onWxShareMsg.
 */
package com.jalveren.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalveren.sdk.notproguard.NotProguard;
import com.jalveren.sdk.weixin.share.IShareCallBack;
import com.jalveren.sdk.weixin.share.WxShareEventModel;
import com.jalveren.sdk.weixin.util.WXUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 简介:微信分享
 */
public class WxShare implements NotProguard {
    /**
     * Process-wide singleton. The req field below is shared by every share call; each share builds
     * its own message.
     */
    private static WxShare instance;
    /**
     * Replaced on every onWxShare call from that call's app id, so the handler sends with the API
     * object the latest call created.
     */
    private IWXAPI iwxapi;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    WXMediaMessage wxMediaMessage = new WXMediaMessage();
    /**
     * The two message codes only need to differ from each other; they tell the handler which kind
     * of share built the Bundle.
     */
    private static final int URL_MSG_CODE = 3521;
    private static final int IMG_MSG_CODE = 4521;
    /**
     * Three threads run image downloads, decoding and scaling away from the calling thread.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    /**
     * Kept for the asynchronous result in onWxShareMsg; the checks in onWxShare report through
     * their own callback argument instead.
     */
    private IShareCallBack mCallBack;// 微信分享回调
    private Activity mActivity;

    /**
     * A Handler built with no Looper binds to the looper of the thread that first calls
     * getInstance, so messages posted from pool threads are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads back the keys the URL runnable wrote and builds a webpage message whose
            // thumbnail is the scaled 150x150 image bytes.
            if (msg.what == URL_MSG_CODE) {
                Bundle bundle = msg.getData();
                byte[] thumbBmp = bundle.getByteArray("thumbBmp");
                String weburl = bundle.getString("weburl");
                String title = bundle.getString("title");
                String desc = bundle.getString("desc");
                int shareScene = bundle.getInt("scene");

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = weburl;
                wxMediaMessage = new WXMediaMessage(webpage);
                wxMediaMessage.title = title;
                wxMediaMessage.description = desc;
                wxMediaMessage.thumbData = thumbBmp;

                // 构造一个唯一的请求
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = wxMediaMessage;
                // Any scene other than WXSceneSession falls back to WXSceneTimeline, so an
                // unexpected value such as 5 still shares to the timeline.
                req.scene = (shareScene == SendMessageToWX.Req.WXSceneSession) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // 调用api接口，发送数据到微信

                iwxapi.sendReq(req);

            } else if (msg.what == IMG_MSG_CODE) {
                Bundle bundle = msg.getData();
                byte[] thumbBmp = bundle.getByteArray("thumbBmp");
                String weburl = bundle.getString("weburl");
                String title = bundle.getString("title");
                String desc = bundle.getString("desc");
                int shareScene = bundle.getInt("scene");

                // The same 320x256 bytes are decoded back into the bitmap that is shared and are
                // also used as the thumbnail.
                Bitmap bitmap = WXUtil.getBitmapFromByte(thumbBmp);
                WXImageObject wxImageObject = new WXImageObject(bitmap);
                // A new message, so no title or description from an earlier share carries over.
                wxMediaMessage = new WXMediaMessage(wxImageObject);
                wxMediaMessage.thumbData = thumbBmp;

                // 发送微信分享
                req.transaction = "img" + System.currentTimeMillis();
                req.message = wxMediaMessage;
                req.scene = (shareScene == SendMessageToWX.Req.WXSceneSession) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                iwxapi.sendReq(req);
            }
        }
    };

    private WxShare() {
    }

    /**
     * 说明:获取单例
     */
    public static synchronized WxShare getInstance() {
        // Created lazily; the synchronized method keeps two threads from creating two instances.
        if (instance == null) instance = new WxShare();
        return instance;
    }

    public void wxshare(final Activity activity, final String appId, final int shareType,
                        final String title, final String desc, final String webUrl, final String imageUrl, final int shareScene, final IShareCallBack callBack) {
        // Each call replaces these, so the result in onWxShareMsg goes to the callback of the most
        // recent call.
        mActivity = activity;
        mCallBack = callBack;
        // Registration is checked first because onWxShareMsg unregisters after every result, so
        // later calls must register again.
        if (!EventBus.getDefault().isRegistered(WxShare.getInstance()))
            EventBus.getDefault().register(WxShare.getInstance());

        onWxShare(activity, appId, shareType, title, desc, webUrl, imageUrl, shareScene, callBack);
    }

    private void onWxShare(final Activity activity, final String appId, final int shareType,
                           final String title, final String desc, final String webUrl, final String imageUrl, final int shareScene, final IShareCallBack callback) {
        try {
            // A null or empty appId skips everything below and goes to the final else, which
            // reports "appId is null".
            if (!TextUtils.isEmpty(appId)) {
                iwxapi = WXUtil.initWXAPI(activity, appId);
                if (iwxapi == null) {
                    String msg = "weixin share failed: wxapi is null";
                    callback.onResult(1, new WxShareEventModel(1, msg));
                    return;
                }
                if (!iwxapi.isWXAppInstalled()) {
                    String msg = "weixin share failed: weixin client not installed";
                    callback.onResult(1, new WxShareEventModel(1, msg));
                    return;
                }
                switch (shareType) {
                    case ShareType.URL:// 分享网页
                        // A webpage share needs all four strings. For example, an empty imageUrl
                        // fails here before any thread is started.
                        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(imageUrl)) {
                            String msg = "weixin share failed: invalid params: title=" + title
                                    + ", desc=" + desc + ", webUrl=" + webUrl + ", imageUrl=" + imageUrl;
                            callback.onResult(1, new WxShareEventModel(1, msg));
                            return;
                        }

                        mExecutor.execute(new Runnable() {// 此处为耗时操作，需要在子线程中执行
                            @Override
                            public void run() {
                                // This runs after onWxShare has returned, so its outer catch no
                                // longer applies. The runnable reports its own failures, calling
                                // the callback on the pool thread.
                                try (InputStream is = new URL(imageUrl).openStream()) {
                                    Bitmap bmp = BitmapFactory.decodeStream(is);
                                    if (bmp == null) {
                                        String msg = "weixin share failed: image not found";
                                        callback.onResult(1, new WxShareEventModel(1, msg));
                                        return;
                                    }
                                    // Scaled to THUMB_SIZE on both sides whatever the source's
                                    // aspect ratio; the full-size bitmap is recycled once the copy
                                    // exists.
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                                    bmp.recycle();
                                    byte[] urlthumbdata = WXUtil.urlbmpToByteArray(thumbBmp, true, 32);

                                    Message message = new Message();
                                    message.what = URL_MSG_CODE;
                                    Bundle bundle = new Bundle();// 传播数据
                                    bundle.putByteArray("thumbBmp", urlthumbdata);
                                    bundle.putString("weburl", webUrl);
                                    bundle.putString("title", title);
                                    bundle.putString("desc", desc);
                                    bundle.putInt("scene", shareScene);
                                    message.setData(bundle);
                                    // Only bytes, strings and an int cross to the handler thread,
                                    // which does the actual send.
                                    mHandler.sendMessage(message);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    String msg = "weixin share failed: errmsg=" + e.getMessage();
                                    callback.onResult(1, new WxShareEventModel(1, msg));
                                }
                            }
                        });

                        break;
                    case ShareType.TEXT:// 分享文字
                        // Only desc is used for text; title, webUrl and imageUrl are ignored.
                        if (TextUtils.isEmpty(desc)) {
                            String msg = "weixin share failed: desc is null";
                            callback.onResult(1, new WxShareEventModel(1, msg));
                            return;
                        }

                        WXTextObject textobj = new WXTextObject();
                        textobj.text = desc;
                        // The text share is sent synchronously on the calling thread, in a new
                        // message.
                        wxMediaMessage = new WXMediaMessage(textobj);

                        // 构造一个唯一的请求
                        req.transaction = "text" + System.currentTimeMillis();
                        req.message = wxMediaMessage;
                        req.scene = (shareScene == SendMessageToWX.Req.WXSceneSession) ?
                                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        // 调用api接口，发送数据到微信
                        iwxapi.sendReq(req);
                        break;
                    case ShareType.IMAGE:// 分享图片
                        if (TextUtils.isEmpty(imageUrl)) {
                            String msg = "weixin share failed: imageUrl is null";
                            callback.onResult(1, new WxShareEventModel(1, msg));
                            return;
                        }
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bmp = null;
                                // Any string starting with "http" is fetched as a URL. Anything
                                // else, for example "/sdcard/a.png", is decoded as a local file
                                // path.
                                if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
                                    try (InputStream is = new URL(imageUrl).openStream()) {
                                        bmp = BitmapFactory.decodeStream(is);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    bmp = BitmapFactory.decodeFile(imageUrl);
                                }
                                if (bmp == null) {
                                    String msg = "weixin share failed: image not found";
                                    callback.onResult(1, new WxShareEventModel(1, msg));
                                    return;
                                }
                                // The shared image is scaled to 320x256, not to THUMB_SIZE.
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 320, 256, true);
                                bmp.recycle();
                                byte[] thumbdata = WXUtil.getBitmapByte(thumbBmp);

                                Message message = new Message();
                                message.what = IMG_MSG_CODE;
                                Bundle bundle = new Bundle();
                                bundle.putByteArray("thumbBmp", thumbdata);
                                bundle.putString("weburl", webUrl);
                                bundle.putString("title", title);
                                bundle.putString("desc", desc);
                                bundle.putInt("scene", shareScene);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            }
                        });

                        break;
                    // Any shareType other than ShareType.URL, TEXT or IMAGE (1, 2, 3) ends here.
                    default:
                        String msg = "weixin share failed: invalid share type=" + shareType;
                        callback.onResult(1, new WxShareEventModel(1, msg));
                        return;
                }
            } else {
                String msg = "weixin share failed: appId is null";
                callback.onResult(1, new WxShareEventModel(1, msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "weixin share failed: errmsg=" + e.getMessage();
            callback.onResult(1, new WxShareEventModel(1, msg));
            return;
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxShareMsg(WxShareEventModel wxShareEventModel) {
        // Unregistering first means each registration in wxshare serves exactly one result.
        EventBus.getDefault().unregister(WxShare.getInstance());
        // A null event or code 1 maps to result 1; any other code, for example 0 or 2, maps to 0.
        if (wxShareEventModel == null || wxShareEventModel.getCode() == 1) {
            mCallBack.onResult(1, wxShareEventModel);
        } else {
            mCallBack.onResult(0, wxShareEventModel);
        }
        // The share is over: the singleton lets go of its activity and callback.
        mActivity = null;
        mCallBack = null;
    }


    private static final String TAG = WxShare.class.getSimpleName();
    // 缩略图缩放后的边长
    private static int THUMB_SIZE = 150;



    /**
     * 说明:分享的方式
     */
    public interface ShareType {
        /**
         * The shareType values that onWxShare switches on.
         */
        int URL = 1, TEXT = 2, IMAGE = 3;
    }

    /**
     * 说明:分享场景
     */
    public interface ShareScene {
        /**
         * The values callers pass as shareScene; the code compares them only with the SDK's
         * WXSceneSession constant and sends everything else to the timeline.
         */
        int SESSION = 0, TIMELINE = 1;
    }


}
