/* Stand-in for the Ximalaya open SDK (not available here): the answer of a sign-in, on the main thread. */
package com.ximalaya.ting.android.opensdk.auth.call;

import android.os.Bundle;

import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;

public interface IXmlyAuthListener {

    void onComplete(Bundle bundle);

    void onXmlyException(XmlyException e);

    void onCancel();
}
