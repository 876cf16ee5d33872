/* Stand-in for the Ximalaya open SDK (not available here): a failed sign-in. */
package com.ximalaya.ting.android.opensdk.auth.exception;

public class XmlyException extends Exception {

    public XmlyException(String message) {
        super(message);
    }
}
