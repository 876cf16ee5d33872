/* Stand-in for the Ximalaya open SDK (not available here): a running download request. */
package com.ximalaya.ting.android.sdkdownloader.http.request;

import com.ximalaya.ting.android.sdkdownloader.http.RequestParams;

public class UriRequest {

    private final RequestParams params;

    public UriRequest(RequestParams params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
