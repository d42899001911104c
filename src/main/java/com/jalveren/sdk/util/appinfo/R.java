package com.jalveren.sdk.util.appinfo;

public final class R {
    private R() {}
}
