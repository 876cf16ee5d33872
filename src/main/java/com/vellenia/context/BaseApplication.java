/*
 * Subclasses supply the product ID, the login screen and an optional relogin hook, and onCreate
 * hands all three once to NetInterface.init so the network library's static getters return them
 * afterwards.
 */
package com.vellenia.context;

import android.app.Activity;
import android.app.Application;

import com.vellenia.net.NetInterface;

/**
 * 应用基类：启动时把产品ID、重新登录处理和登录界面交给网络库
 */
public abstract class BaseApplication extends Application {

    /**
     * 产品ID（每个请求都带上）
     */
    protected abstract String getProductId();

    /**
     * 需要重新登录时跳转的登录界面
     */
    protected abstract Class<? extends Activity> getLoginActivity();

    /**
     * 跳转登录界面前的处理，默认没有
     */
    protected NetInterface.IRelogin getRelogin() {
        // Returning null means no hook, and NetInterface stores that null as is.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NetInterface.init(this, getProductId(), getRelogin(), getLoginActivity());
    }
}
