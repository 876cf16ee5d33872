/*
 * Static holder for the network library's configuration: init stores the values and the getters
 * return them, so until init runs each getter returns null.
 */
package com.vellenia.net;

import android.app.Activity;
import android.content.Context;

/**
 * 网络库的全局配置，由BaseApplication.onCreate填入
 */
public class NetInterface {

    private static Context context;
    private static String productId;
    private static IRelogin relogin;
    private static Class<? extends Activity> loginActivityClazz;

    public static void init(Context ctx, String pid, IRelogin re, Class<? extends Activity> loginClazz) {
        // Keeps the application context rather than the caller, so this static field never holds
        // an Activity.
        context = ctx.getApplicationContext();
        productId = pid;
        relogin = re;
        loginActivityClazz = loginClazz;
    }

    public static Context getContext() {
        return context;
    }

    public static String getProductId() {
        return productId;
    }

    public static IRelogin getRelogin() {
        return relogin;
    }

    public static Class<? extends Activity> getLoginActivityClazz() {
        return loginActivityClazz;
    }

    /**
     * 跳转到登录界面之前调用
     */
    public interface IRelogin {
        void reloginBefore();
    }
}
