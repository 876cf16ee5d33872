/* Stand-in for the Ximalaya open SDK (not available here): the app's sign-in settings. */
package com.ximalaya.ting.android.opensdk.auth.model;

import android.content.Context;

public class XmlyAuthInfo {

    private final String appKey;
    private final String packId;
    private final String redirectUrl;
    private final String scope;

    public XmlyAuthInfo(Context context, String appKey, String packId, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.packId = packId;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
