/*
 * Stops the Ximalaya player when a broadcast with the close action arrives and ignores every other
 * action, so the close button's pending broadcast must carry exactly this action string.
 */
package sjty.com.fengtengaromatherapy.ximalaya.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

/**
 * 播放器通知栏的按钮广播：关闭按钮（App.onCreate 里设置的 "com.app.test.android.Action_Close"）停止喜马拉雅播放
 */
public class MyPlayerReceiver extends BroadcastReceiver {

    public static final String ACTION_CLOSE = "com.app.test.android.Action_Close";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared first, so an intent with no action gives false instead of
        // throwing.
        if (ACTION_CLOSE.equals(intent.getAction())) {
            XmPlayerManager.getInstance(context).stop();
        }
    }
}
