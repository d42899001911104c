/*
 * Reports the result of taking or picking a photo as a code and a file path.
 */
package com.jalveren.sdk.cameraphoto_util;

/**
 * 拍照/选图结果回调
 */
public interface CameraCallback {
    void onResult(int code, String path);
}
