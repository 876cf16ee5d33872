/* Stand-in for the Ximalaya open SDK (not available here): the events of download requests. */
package com.ximalaya.ting.android.sdkdownloader.http.app;

import com.ximalaya.ting.android.sdkdownloader.http.RequestParams;
import com.ximalaya.ting.android.sdkdownloader.http.request.UriRequest;

public interface RequestTracker {

    void onWaiting(RequestParams params);

    void onStart(RequestParams params);

    void onRequestCreated(UriRequest request);

    void onSuccess(UriRequest request, Object result);

    void onRemoved(UriRequest request);

    void onCancelled(UriRequest request);

    void onError(UriRequest request, Throwable ex, boolean isCallbackError);

    void onFinished(UriRequest request);
}
