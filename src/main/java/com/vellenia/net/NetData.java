/*
 * Wraps OkhttpUtil so every reply is parsed as a ReBean envelope and routed to one AbsRequestBack
 * method. A transport or parse failure goes to requestErrorBack. Status 200 or 201 delivers data
 * to requestSuccessBack. Status 401 goes to requestReLoginBack, and any other status goes to
 * requestBussFailBack. All of these arrive on the main thread through CallBackUtil.
 */
package com.vellenia.net;

import android.util.Log;

import com.google.gson.JsonElement;
import com.vellenia.net.bean.ReBean;
import com.vellenia.net.okHttp.CallBackUtil;
import com.vellenia.net.okHttp.OkhttpUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

/**
 * 网络请求基类
 * 返回结果统一为ReBean：status、msg、data
 */
public class NetData {

    /**
     * 状态是否成功
     */
    public static boolean netSuccess(int status) {
        return status == 200 || status == 201;
    }

    /**
     * GET请求，成功时返回data
     */
    public void getForData(String url, Map<String, String> params, Map<String, String> headers, AbsRequestBack<JsonElement> requestBack) {
        OkhttpUtil.okHttpGet(url, params, headers, dataCallBack(requestBack));
    }

    /**
     * 表单POST请求，成功时返回data
     */
    public void postForData(String url, Map<String, String> params, Map<String, String> headers, AbsRequestBack<JsonElement> requestBack) {
        OkhttpUtil.okHttpPost(url, params, headers, dataCallBack(requestBack));
    }

    /**
     * JSON POST请求，成功时返回data
     */
    public void postJsonForData(String url, Map<String, String> params, Map<String, String> headers, AbsRequestBack<JsonElement> requestBack) {
        // The parameter map is serialised as a JSON object body by the date-aware Gson, and a null
        // map serialises as the text null.
        OkhttpUtil.okHttpPostJson(url, ReBean.getDateGson().toJson(params), headers, dataCallBack(requestBack));
    }

    /**
     * 请求失败处理：401重新登录，其它为业务失败
     */
    public void reqFail(int status, AbsRequestBack requestBack) {
        // Builds a message from the status alone, for example status 500 gives Request failed
        // (500).
        reqFail(status, "Request failed (" + status + ")", requestBack);
    }

    private void reqFail(int status, String msg, AbsRequestBack requestBack) {
        if (status == 401) {
            requestBack.requestReLoginBack();
        } else {
            requestBack.requestBussFailBack(msg);
        }
    }

    private CallBackUtil.CallBackString dataCallBack(final AbsRequestBack<JsonElement> requestBack) {
        return new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.e("sjty net", e.toString());
                requestBack.requestErrorBack(NetInterface.getContext().getString(R.string.net_on_failure));
            }

            @Override
            public void onResponse(String response) {
                ReBean reBean;
                try {
                    reBean = ReBean.getDateGson().fromJson(response, ReBean.class);
                } catch (Exception e) {
                    // A body that is not valid JSON is handled like a network failure, so the user
                    // sees the generic net_on_failure string, and call is passed as null.
                    onFailure(null, e);
                    return;
                }
                // Gson returns null for an empty body, so that case also falls back to the
                // network-failure path instead of throwing later.
                if (reBean == null) {
                    onFailure(null, new IOException("empty reply"));
                    return;
                }
                if (netSuccess(reBean.getStatus())) {
                    requestBack.requestSuccessBack(reBean.getData());
                } else {
                    // The server's msg is preferred, and when it is absent the status text is
                    // built, for example 403 gives Request failed (403).
                    reqFail(reBean.getStatus(), reBean.getMsg() != null ? reBean.getMsg() : "Request failed (" + reBean.getStatus() + ")", requestBack);
                }
            }
        };
    }
}
