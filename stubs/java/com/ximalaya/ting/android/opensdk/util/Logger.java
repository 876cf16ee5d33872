/* Stand-in for the Ximalaya open SDK (not available here): the SDK's log. */
package com.ximalaya.ting.android.opensdk.util;

import android.util.Log;

public class Logger {

    public static void log(String message) {
        Log.i("XmSdk", message);
    }
}
