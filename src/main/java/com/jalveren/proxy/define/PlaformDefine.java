/*
 * Process-wide key-value store, created on the first getInstance call, holding arbitrary values
 * and boolean switches in one map. Every keyed method rejects an empty or null key with an error
 * log instead of throwing.
 */
package com.jalveren.proxy.define;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 存储游戏-平台
 */
public class PlaformDefine {

    private static PlaformDefine instance;

    private static String TAG = PlaformDefine.class.getSimpleName();

    private Map<String, Object> map = new HashMap<>();

    public static PlaformDefine getInstance() {
        if (instance == null) {
            instance = new PlaformDefine();
        }
        return instance;
    }

    public void set(String key, Object value) {
        // A null value is refused as well, so get returns null only for an empty key or a key that
        // was never stored.
        if (TextUtils.isEmpty(key) || value == null) {
            Log.e(TAG, String.format("invalid key or value: key=%s, value=%s", key, value));
            return;
        }

        map.put(key, value);
    }

    public Object get(String key) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, String.format("invalid key: key=%s", key));
            return null;
        }

        return map.get(key);
    }

    public void enable(String k) {
        if (TextUtils.isEmpty(k)) {
            Log.e(TAG, String.format("invalid key: key=%s", k));
            return;
        }

        // Switches share the map with set, so enable or disable overwrites any earlier value under
        // the same key, and set can overwrite a switch.
        map.put(k, true);
    }

    public void disable(String k) {
        if (TextUtils.isEmpty(k)) {
            Log.e(TAG, String.format("invalid key: key=%s", k));
            return;
        }

        map.put(k, false);
    }

    public boolean isEnable(String k) {
        if (TextUtils.isEmpty(k)) {
            Log.e(TAG, String.format("invalid key: key=%s", k));
            return false;
        }

        // Only a stored Boolean counts: after set("x", "yes"), isEnable("x") is false, as it is
        // for a key never set.
        if (map.get(k) != null && map.get(k) instanceof Boolean) {
            return (boolean) map.get(k);
        } else {
            return false;
        }
    }
}
