/* Stand-in for the Ximalaya open SDK (not available here): a sound the player could not play. */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {

    public XmPlayerException(String message) {
        super(message);
    }
}
