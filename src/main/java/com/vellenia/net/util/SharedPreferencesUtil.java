/*
 * Stores strings in the net_data preferences file through the context set by NetInterface.init.
 * putString writes asynchronously with apply, and getString returns null for a missing key.
 */
package com.vellenia.net.util;

import android.content.Context;

import com.vellenia.net.NetInterface;

/**
 * 网络库自己的存储
 */
public class SharedPreferencesUtil {

    private static final String NAME = "net_data";

    public static void putString(String key, String value) {
        NetInterface.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 没有时为null
     */
    public static String getString(String key) {
        return NetInterface.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
