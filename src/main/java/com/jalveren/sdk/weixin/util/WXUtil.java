/*
 * Helpers for the WeChat open SDK: one creates and registers the API object for an app id, the
 * others convert between Bitmap and JPEG bytes. The size-bounded compressor lowers quality in
 * steps and stops at 10, so its output can still exceed the limit.
 */
package com.jalveren.sdk.weixin.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信工具：创建 IWXAPI、图片与字节互转
 */
public class WXUtil {

    /**
     * 创建并注册 IWXAPI
     */
    public static IWXAPI initWXAPI(Activity activity, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        return api;
    }

    public static Bitmap getBitmapFromByte(byte[] bytes) {
        // Null or empty input returns null without calling the decoder; bytes BitmapFactory cannot
        // decode also give null.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * JPEG 压缩，质量从 100 每次降 10（最低 10），直到不超过 maxKb
     */
    public static byte[] urlbmpToByteArray(Bitmap bmp, boolean needRecycle, int maxKb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // With maxKb 32 the limit is 32768 bytes; qualities 100, 90 and so on down to at most 10
        // are tried, and reset keeps only the last attempt's bytes.
        while (output.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        // Recycling happens after the last compress; the bitmap cannot be drawn or compressed
        // again afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
