/*
 * Callback that receives a signal level from 0 to 5 computed by NetworkUtil.listenSignalChanged.
 */
package com.jalveren.sdk.util.net;

public interface IPhoneStateListener {
    void onSignalChanged(int signalLv);
}
