/* Stand-in for the Ximalaya open SDK (not available here): a failed request or a missing setting, with an error code. */
package com.ximalaya.ting.android.opensdk.httputil;

public class XimalayaException extends Exception {

    private final int errorCode;

    public XimalayaException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
