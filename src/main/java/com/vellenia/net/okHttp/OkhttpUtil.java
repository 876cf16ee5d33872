/*
 * Builds GET, form POST and JSON POST requests, adds the caller's headers and runs each one
 * asynchronously on one shared client with SessionCodeInterceptor installed. Outcomes go to the
 * CallBackUtil's onError or onSuccess, which move them to the main thread.
 */
package com.vellenia.net.okHttp;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp请求工具：异步请求，结果由CallBackUtil在主线程回调
 */
public class OkhttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client is shared so every request reuses its connection pool and interceptor.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new SessionCodeInterceptor())
            .build();

    /**
     * GET请求，参数放在url上
     */
    public static void okHttpGet(String url, Map<String, String> params, Map<String, String> headers, CallBackUtil callBack) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url, synchronously in the
        // caller.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The builder percent-encodes values, so for example a=1 b becomes ?a=1%20b.
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        request(new Request.Builder().url(urlBuilder.build()).get(), headers, callBack);
    }

    /**
     * 表单POST请求
     */
    public static void okHttpPost(String url, Map<String, String> params, Map<String, String> headers, CallBackUtil callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // FormBody.Builder rejects a null key or value, so callers must not put nulls into
                // params.
                body.add(e.getKey(), e.getValue());
            }
        }
        request(new Request.Builder().url(url).post(body.build()), headers, callBack);
    }

    /**
     * JSON POST请求
     */
    public static void okHttpPostJson(String url, String json, Map<String, String> headers, CallBackUtil callBack) {
        // A null json string is sent as an empty JSON body rather than failing.
        request(new Request.Builder().url(url).post(RequestBody.create(JSON, json == null ? "" : json)), headers, callBack);
    }

    private static void request(Request.Builder builder, Map<String, String> headers, final CallBackUtil callBack) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // addHeader keeps any existing value with the same name instead of replacing it.
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    callBack.onSuccess(call, response);
                } finally {
                    // Closing in finally releases the connection even if onSuccess throws.
                    // Anything needed later must already have been read, which is why the
                    // callbacks buffer the body.
                    response.close();
                }
            }
        });
    }
}
