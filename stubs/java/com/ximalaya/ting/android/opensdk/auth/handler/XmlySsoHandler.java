/* Stand-in for the Ximalaya open SDK (not available here): the sign-in service. A plain stand-in: a sign-in with the
 * vendor's third-party uid and token succeeds and hands that token back as the access token; a
 * missing uid or token fails. */
package com.ximalaya.ting.android.opensdk.auth.handler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;

public class XmlySsoHandler {

    private final Activity activity;
    private final XmlyAuthInfo authInfo;

    public XmlySsoHandler(Activity activity, XmlyAuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorizeByThird(String thirdUid, String thirdToken, IXmlyAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (thirdUid == null || thirdUid.isEmpty() || thirdToken == null || thirdToken.isEmpty()) {
                listener.onXmlyException(new XmlyException("third_uid and third_token are required"));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("access_token", thirdToken);
            bundle.putString("uid", thirdUid);
            listener.onComplete(bundle);
        });
    }
}
