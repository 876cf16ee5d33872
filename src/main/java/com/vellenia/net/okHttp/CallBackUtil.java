/*
 * Splits handling of a response in two. onSuccess converts the body on the OkHttp thread through
 * onParseResponse, then posts onResponse to the main thread. Read errors and transport failures
 * are posted to onFailure instead. The two subclasses choose whether the result is the body string
 * or a buffered Response.
 */
package com.vellenia.net.okHttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求回调：在后台线程读完返回内容，再在主线程回调onResponse/onFailure
 *
 * @param <T> 回调的结果类型
 */
public abstract class CallBackUtil<T> {

    /**
     * Bound to the main looper, so every onResponse and onFailure runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * 在后台线程把返回内容读出来
     */
    protected abstract T onParseResponse(Response response) throws IOException;

    void onError(final Call call, final Exception e) {
        mainHandler.post(() -> onFailure(call, e));
    }

    void onSuccess(Call call, Response response) {
        final T result;
        try {
            result = onParseResponse(response);
        } catch (IOException e) {
            onError(call, e);
            return;
        }
        mainHandler.post(() -> onResponse(result));
    }

    /**
     * 返回Response（内容已读入内存，可在主线程读取）
     */
    public static abstract class CallBackDefault extends CallBackUtil<Response> {
        @Override
        protected Response onParseResponse(Response response) throws IOException {
            ResponseBody body = response.body();
            // Copies the body into memory because OkhttpUtil closes the original response as soon
            // as onSuccess returns.
            return response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
        }
    }

    /**
     * 返回内容字符串
     */
    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        protected String onParseResponse(Response response) throws IOException {
            return response.body().string();
        }
    }
}
