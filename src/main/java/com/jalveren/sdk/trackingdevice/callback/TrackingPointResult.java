/*
 * Receives the outcome of a tracking upload as a code and a message.
 */
package com.jalveren.sdk.trackingdevice.callback;

public interface TrackingPointResult {

    void onResult(int code, String message);
}
