/*
 * Base callback for one request's outcome. Subclasses override only the cases they need. By
 * default, network and business failures show a toast when enabled, and a login failure opens the
 * login screen when enabled. Each of these default failure paths then ends in requestFailAlway,
 * which logs. Both flags are fixed at construction and default to true.
 */
package com.vellenia.net;

import android.util.Log;
import android.widget.Toast;

import com.vellenia.net.util.ContextUtil;

/**
 * 请求结果回调（在主线程回调）
 * 每一种失败最后都会调用requestFailAlway
 *
 * @param <T> 成功时的数据类型
 */
public abstract class AbsRequestBack<T> {

    /**
     * 失败时是否弹出提示
     */
    private final boolean isToast;
    /**
     * 登录失效时是否跳转到登录界面
     */
    private final boolean isRelogin;

    public AbsRequestBack() {
        this(true, true);
    }

    public AbsRequestBack(boolean isToast) {
        this(isToast, true);
    }

    public AbsRequestBack(boolean isToast, boolean isRelogin) {
        this.isToast = isToast;
        this.isRelogin = isRelogin;
    }

    /**
     * 请求成功
     */
    public void requestSuccessBack(T success) {
    }

    /**
     * 网络请求失败（没有连上服务器）
     */
    public void requestErrorBack(String errMsg) {
        toast(errMsg);
        requestFailAlway(errMsg);
    }

    /**
     * 业务失败（服务器返回的状态不成功）
     */
    public void requestBussFailBack(String errMsg) {
        toast(errMsg);
        requestFailAlway(errMsg);
    }

    /**
     * 登录失效，需要重新登录
     */
    public void requestReLoginBack() {
        // When relogin is turned off, the login screen is skipped but requestFailAlway still runs
        // with the text relogin.
        if (isRelogin) {
            ContextUtil.goRelogin();
        }
        requestFailAlway("relogin");
    }

    /**
     * 所有失败最后都会调用
     */
    public void requestFailAlway(String errMsg) {
        Log.e("sjty net", "request fail: " + errMsg);
    }

    private void toast(String msg) {
        // A null message is never toasted, and the toast uses the context stored by
        // NetInterface.init, so init must have run.
        if (isToast && msg != null) {
            Toast.makeText(NetInterface.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
