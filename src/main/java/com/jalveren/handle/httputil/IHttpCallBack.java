/*
 * Outcome of HttpUtil.post: the reply body on HTTP 200, otherwise a failure message.
 */
package com.jalveren.handle.httputil;

/**
 * http 请求回调
 */
public interface IHttpCallBack {

    void onSuccess(String body);

    void onFail(String msg);
}
