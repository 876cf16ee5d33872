/*
 * Stand-in for the Ximalaya open SDK (not available here): builds the player's notification with
 * the platform Notification.Builder: XmPlayerConfig's title and text, a tap opens the given
 * activity, and the pending intents set here become its buttons.
 */
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;

public class XmNotificationCreater {

    private static final String CHANNEL_ID = "xm_player";

    private static XmNotificationCreater instance;

    private PendingIntent prePendingIntent;
    private PendingIntent startOrPausePendingIntent;
    private PendingIntent nextPendingIntent;
    private PendingIntent closePendingIntent;

    public static synchronized XmNotificationCreater getInstanse(Context context) {
        if (instance == null) {
            instance = new XmNotificationCreater();
        }
        return instance;
    }

    public void setPrePendingIntent(PendingIntent pendingIntent) {
        prePendingIntent = pendingIntent;
    }

    public void setStartOrPausePendingIntent(PendingIntent pendingIntent) {
        startOrPausePendingIntent = pendingIntent;
    }

    public void setNextPendingIntent(PendingIntent pendingIntent) {
        nextPendingIntent = pendingIntent;
    }

    public void setClosePendingIntent(PendingIntent pendingIntent) {
        closePendingIntent = pendingIntent;
    }

    public Notification initNotification(Context context, Class<?> activityClass) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        XmPlayerConfig config = XmPlayerConfig.getInstance(context);
        Intent intent = new Intent(context, activityClass);
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(config.getNotificationNickName())
                .setContentText(config.getNotificationInfo())
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true);
        addAction(builder, context, android.R.drawable.ic_media_previous, "上一首", prePendingIntent);
        addAction(builder, context, android.R.drawable.ic_media_pause, "播放/暂停", startOrPausePendingIntent);
        addAction(builder, context, android.R.drawable.ic_media_next, "下一首", nextPendingIntent);
        addAction(builder, context, android.R.drawable.ic_menu_close_clear_cancel, "关闭", closePendingIntent);
        return builder.build();
    }

    private void addAction(Notification.Builder builder, Context context, int icon, String title, PendingIntent pendingIntent) {
        if (pendingIntent != null) {
            builder.addAction(new Notification.Action.Builder(Icon.createWithResource(context, icon), title, pendingIntent).build());
        }
    }
}
