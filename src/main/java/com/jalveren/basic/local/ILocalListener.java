/*
 * Receives an IP location result: code 0 with a bean, otherwise code 1 with null.
 */
package com.jalveren.basic.local;

/**
 * 定位结果回调，0 成功
 */
public interface ILocalListener {

    void onResult(int code, LocatinBean bean);
}
