/*
 * Persists the server's session cookies in the net_session preferences file. saveSession keeps the
 * name=value part of each Set-Cookie header, getCookie returns the stored string and remove clears
 * it. All three need NetInterface.init to have run.
 */
package com.vellenia.net.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellenia.net.NetInterface;

import java.util.List;

import okhttp3.Response;

/**
 * 保存服务器的session（Cookie），重启后仍然有效
 */
public class SessionUtil {

    private static final String KEY_COOKIE = "cookie";

    private static SharedPreferences getSp() {
        return NetInterface.getContext().getSharedPreferences("net_session", Context.MODE_PRIVATE);
    }

    /**
     * 已保存的Cookie，没有时为null
     */
    public static String getCookie() {
        return getSp().getString(KEY_COOKIE, null);
    }

    /**
     * 从返回的Set-Cookie保存session
     */
    public static void saveSession(Response response) {
        List<String> setCookies = response.headers("Set-Cookie");
        // A response without Set-Cookie leaves the stored cookie unchanged.
        if (setCookies.isEmpty()) {
            return;
        }
        StringBuilder cookie = new StringBuilder();
        for (String setCookie : setCookies) {
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            // Attributes after the first semicolon are dropped, so for example a=1; Path=/ and b=2
            // are stored as a=1; b=2.
            cookie.append(setCookie.split(";")[0].trim());
        }
        getSp().edit().putString(KEY_COOKIE, cookie.toString()).apply();
    }

    /**
     * 移除session
     */
    public static void remove() {
        getSp().edit().remove(KEY_COOKIE).apply();
    }
}
