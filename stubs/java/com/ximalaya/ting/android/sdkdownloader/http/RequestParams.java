/* Stand-in for the Ximalaya open SDK (not available here): the parameters of a download request. */
package com.ximalaya.ting.android.sdkdownloader.http;

public class RequestParams {

    private final String uri;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
