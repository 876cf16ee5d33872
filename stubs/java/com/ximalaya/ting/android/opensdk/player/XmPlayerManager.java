/*
 * Stand-in for the Ximalaya open SDK (not available here): the app-wide player. Audio output is a
 * device, so it plays no sound: it keeps the play list, the current sound, the state and the
 * position, which advances by 1000 ms a second on the main looper while playing. When a sound
 * ends it goes on by the play mode; after the last sound in list mode it stops. Listener events
 * reach the listeners on the main thread, after the call that caused them. While playing, the
 * notification given to init is shown.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class XmPlayerManager {

    /** getPlayerStatus(): nothing played yet */
    public static final int STATE_IDLE = 0;
    /** getPlayerStatus(): playing */
    public static final int STATE_STARTED = 3;
    /** getPlayerStatus(): stopped (stop(), or the end of the list in list mode) */
    public static final int STATE_STOPPED = 4;
    /** getPlayerStatus(): paused */
    public static final int STATE_PAUSED = 5;
    /** getPlayerStatus(): the current sound can't be played */
    public static final int STATE_ERROR = 7;

    private static final int TICK_MS = 1000;

    private static XmPlayerManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private final Random random = new Random();
    private List<Track> tracks = new ArrayList<>();
    private int index = -1;
    private int position;
    private int status = STATE_IDLE;
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private int notificationId;
    private Notification notification;
    private long nextTickAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int duration = getDuration();
            position = Math.min(position + TICK_MS, duration);
            for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
                listener.onPlayProgress(position, duration);
            }
            if (position < duration) {
                nextTickAt += TICK_MS;
                handler.postAtTime(this, nextTickAt);
                return;
            }
            for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
                listener.onSoundPlayComplete();
            }
            if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {
                start(index);
            } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM) {
                start(random.nextInt(tracks.size()));
            } else if (hasNextSound()) {
                start(index + 1);
            } else {
                stop();
            }
        }
    };

    private XmPlayerManager(Context context) {
        this.context = context;
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Sets the notification shown (with this id) while playing. */
    public void init(int notificationId, Notification notification) {
        this.notificationId = notificationId;
        this.notification = notification;
    }

    /** Ends the player: playback, pending events, listeners and its notification; the next getInstance makes a new one. */
    public static synchronized void release() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.listeners.clear();
            instance.showNotification(false);
            instance = null;
        }
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }

    public boolean isPlaying() {
        return status == STATE_STARTED;
    }

    public int getPlayerStatus() {
        return status;
    }

    /** Takes the list's sounds as the play list and plays the one at startIndex from its start. */
    public void playList(TrackList trackList, int startIndex) {
        tracks = new ArrayList<>(trackList.getTracks());
        start(startIndex);
    }

    /** Resumes after pause; after stop or an error, plays the current sound again from its start. */
    public void play() {
        if (status == STATE_PAUSED) {
            status = STATE_STARTED;
            startTicking();
            showNotification(true);
            post(IXmPlayerStatusListener::onPlayStart);
        } else if (status != STATE_STARTED && index >= 0) {
            start(index);
        }
    }

    public void pause() {
        if (status == STATE_STARTED) {
            status = STATE_PAUSED;
            handler.removeCallbacks(tick);
            post(IXmPlayerStatusListener::onPlayPause);
        }
    }

    /** Stops playback; the position goes back to the start of the current sound. */
    public void stop() {
        if (status == STATE_STARTED || status == STATE_PAUSED) {
            status = STATE_STOPPED;
            position = 0;
            handler.removeCallbacks(tick);
            showNotification(false);
            post(IXmPlayerStatusListener::onPlayStop);
        }
    }

    /** Moves within the current sound, in milliseconds. */
    public void seekTo(int pos) {
        if (index >= 0) {
            position = Math.max(0, Math.min(pos, getDuration()));
        }
    }

    /** The current sound's duration in milliseconds, 0 without one. */
    public int getDuration() {
        return index >= 0 ? tracks.get(index).getDuration() : 0;
    }

    /** The current sound's index in the play list, -1 before any. */
    public int getCurrentIndex() {
        return index;
    }

    public boolean hasPreSound() {
        return index > 0;
    }

    public boolean hasNextSound() {
        return index >= 0 && index < tracks.size() - 1;
    }

    public XmPlayListControl.PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(XmPlayListControl.PlayMode playMode) {
        this.playMode = playMode;
    }

    private void start(int startIndex) {
        final PlayableModel last = index >= 0 ? tracks.get(index) : null;
        handler.removeCallbacks(tick);
        index = startIndex;
        position = 0;
        final Track current = tracks.get(index);
        if (current.getPlayUrl64() == null || current.getPlayUrl64().isEmpty()) {
            status = STATE_ERROR;
            showNotification(false);
            post(listener -> listener.onError(new XmPlayerException("no play url: " + current.getTrackTitle())));
            return;
        }
        status = STATE_STARTED;
        startTicking();
        showNotification(true);
        post(listener -> {
            listener.onSoundSwitch(last, current);
            listener.onBufferingStart();
            listener.onBufferProgress(100);
            listener.onBufferingStop();
            listener.onSoundPrepared();
            listener.onPlayStart();
        });
    }

    /** Progress ticks fall every TICK_MS after the start, however late each tick runs. */
    private void startTicking() {
        nextTickAt = SystemClock.uptimeMillis() + TICK_MS;
        handler.postAtTime(tick, nextTickAt);
    }

    private interface Event {
        void send(IXmPlayerStatusListener listener);
    }

    private void post(Event event) {
        handler.post(() -> {
            for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
                event.send(listener);
            }
        });
    }

    private void showNotification(boolean show) {
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (show) {
            manager.notify(notificationId, notification);
        } else {
            manager.cancel(notificationId);
        }
    }
}
