/*
 * Bound Android service that plays two kinds of audio at once: bundled raw tracks, each with its
 * own player in a map keyed by its id as a string, and one streamed player for tracks fetched by
 * file name. Clients bind, take the instance from MusicBinder.getService, and must call
 * createMediaPlay(id) before play, pause or setVolume can act on that bundled id. The stream is
 * driven by play(url, category, index, isLoop), which tears down the previous stream, records
 * category and index for playInPosition and getIndex, and then notifies MusicPrepare. pauseUrlPlay
 * stops, releases and drops the stream and clears category and index; stop, the completion
 * listener and play all go through it. pauseAll releases and forgets every bundled player.
 */
package sjty.com.fengtengaromatherapy.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.App;

public class MusicService extends Service {
    /**
     * Read only by playUrl, which applies it to the new player before prepare; set through
     * setLoop.
     */
    private boolean isLoop;
    /**
     * The streamed player; null until playUrl runs and again after pauseUrlPlay.
     */
    private MediaPlayer urlMediaPlayer;
    private App app;
    /**
     * Bundled-track players keyed by the id as text, for example id 3 is stored under "3" and
     * plays R.raw.m_4. Entries are added lazily by createMediaPlay and removed only by pauseAll.
     */
    private Map<String, MediaPlayer> mMediaPlayerMap = new HashMap<String, MediaPlayer>();
    /**
     * The list (e.g. "冥想曲") and row of the track that play(url, category, index, isLoop) put on
     * the URL player; cleared whenever that player is reset.
     */
    private String category;
    /**
     * -1 means no row of any list is on the stream.
     */
    private int index = -1;
    /**
     * Called after a non-looping stream reaches its end and has already been torn down.
     */
    private PlayComplete playComplete;
    /**
     * Called at the end of play(url, ...), after the synchronous prepare in playUrl has returned.
     */
    private MusicPrepare musicPrepare;

    @Override
    public void onCreate() {
        super.onCreate();
        app = (App) getApplication();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder hands out this same service instance.
        return new MusicBinder();
    }

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * Each call releases the previous player and makes a new one. prepare() is synchronous, so the
     * caller blocks until the stream is ready. On IOException the error is only printed and
     * nothing plays.
     */
    public void playUrl(String url) {
        // The old stream is released first so only one streamed player exists at a time.
        if (urlMediaPlayer != null) {
            urlMediaPlayer.release();
        }
        urlMediaPlayer = new MediaPlayer();
        try {
            urlMediaPlayer.reset();
            // url is appended to a fixed server path, so callers pass only the file name.
            urlMediaPlayer.setDataSource("http://media.example/webFile/file/" + url);
            urlMediaPlayer.setVolume(1f, 1f);
            urlMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            urlMediaPlayer.setLooping(isLoop);
            urlMediaPlayer.prepare();
            urlMediaPlayer.setLooping(true);
            urlMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears the stream down rather than pausing it: stop if playing, reset, release, then drop the
     * reference, so resuming needs a new play call. Category and index are cleared first, so
     * playInPosition and getIndex report nothing even when there was no player.
     */
    public void pauseUrlPlay() {
        category = null;
        index = -1;
        if (urlMediaPlayer != null) {
            if (urlMediaPlayer.isPlaying()) {
                urlMediaPlayer.stop();
            }
            urlMediaPlayer.reset();
            urlMediaPlayer.release();
            urlMediaPlayer = null;
        }
    }

    /**
     * Scales progress by 1/100 into MediaPlayer's gain, for example 40 becomes 0.4f on both
     * channels. Only bundled players that are playing right now change; paused ones keep their old
     * volume and the stream is untouched.
     */
    public void setVolume(int progress) {

        for (String key : mMediaPlayerMap.keySet()) {
            if (mMediaPlayerMap.get(key) != null) {
                if (mMediaPlayerMap.get(key).isPlaying()) {
                    mMediaPlayerMap.get(key).setVolume(progress / 100f, progress / 100f);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Creates the player for a bundled id once, mapping id n to raw resource m_(n+1): id 0 gives
     * m_1, id 30 gives m_31. A repeated call for the same id reuses the stored player.
     */
    public void createMediaPlay(int id) {
        if (!mMediaPlayerMap.containsKey(id + "")) {
            switch (id) {
                case 0:
                    mMediaPlayerMap.put("0", MediaPlayer.create(this, R.raw.m_1));
                    break;
                case 1:
                    mMediaPlayerMap.put("1", MediaPlayer.create(this, R.raw.m_2));
                    break;
                case 2:
                    mMediaPlayerMap.put("2", MediaPlayer.create(this, R.raw.m_3));
                    break;
                case 3:
                    mMediaPlayerMap.put("3", MediaPlayer.create(this, R.raw.m_4));
                    break;
                case 4:
                    mMediaPlayerMap.put("4", MediaPlayer.create(this, R.raw.m_5));
                    break;
                case 5:
                    mMediaPlayerMap.put("5", MediaPlayer.create(this, R.raw.m_6));
                    break;
                case 6:
                    mMediaPlayerMap.put("6", MediaPlayer.create(this, R.raw.m_7));
                    break;
                case 7:
                    mMediaPlayerMap.put("7", MediaPlayer.create(this, R.raw.m_8));
                    break;
                case 8:
                    mMediaPlayerMap.put("8", MediaPlayer.create(this, R.raw.m_9));
                    break;
                case 9:
                    mMediaPlayerMap.put("9", MediaPlayer.create(this, R.raw.m_10));
                    break;
                case 10:
                    mMediaPlayerMap.put("10", MediaPlayer.create(this, R.raw.m_11));
                    break;
                case 11:
                    mMediaPlayerMap.put("11", MediaPlayer.create(this, R.raw.m_12));
                    break;
                case 12:
                    mMediaPlayerMap.put("12", MediaPlayer.create(this, R.raw.m_13));
                    break;
                case 13:
                    mMediaPlayerMap.put("13", MediaPlayer.create(this, R.raw.m_14));
                    break;
                case 14:
                    mMediaPlayerMap.put("14", MediaPlayer.create(this, R.raw.m_15));
                    break;
                case 15:
                    mMediaPlayerMap.put("15", MediaPlayer.create(this, R.raw.m_16));
                    break;
                case 16:
                    mMediaPlayerMap.put("16", MediaPlayer.create(this, R.raw.m_17));
                    break;
                case 17:
                    mMediaPlayerMap.put("17", MediaPlayer.create(this, R.raw.m_18));
                    break;
                case 18:
                    mMediaPlayerMap.put("18", MediaPlayer.create(this, R.raw.m_19));
                    break;
                case 19:
                    mMediaPlayerMap.put("19", MediaPlayer.create(this, R.raw.m_20));
                    break;
                case 20:
                    mMediaPlayerMap.put("20", MediaPlayer.create(this, R.raw.m_21));
                    break;
                case 21:
                    mMediaPlayerMap.put("21", MediaPlayer.create(this, R.raw.m_22));
                    break;
                case 22:
                    mMediaPlayerMap.put("22", MediaPlayer.create(this, R.raw.m_23));
                    break;
                case 23:
                    mMediaPlayerMap.put("23", MediaPlayer.create(this, R.raw.m_24));
                    break;
                case 24:
                    mMediaPlayerMap.put("24", MediaPlayer.create(this, R.raw.m_25));
                    break;
                case 25:
                    mMediaPlayerMap.put("25", MediaPlayer.create(this, R.raw.m_26));
                    break;
                case 26:
                    mMediaPlayerMap.put("26", MediaPlayer.create(this, R.raw.m_27));
                    break;
                case 27:
                    mMediaPlayerMap.put("27", MediaPlayer.create(this, R.raw.m_28));
                    break;
                case 28:
                    mMediaPlayerMap.put("28", MediaPlayer.create(this, R.raw.m_29));
                    break;
                case 29:
                    mMediaPlayerMap.put("29", MediaPlayer.create(this, R.raw.m_30));
                    break;
                case 30:
                    mMediaPlayerMap.put("30", MediaPlayer.create(this, R.raw.m_31));
                    break;
            }
        }
        // Runs for new and reused players alike, so every bundled track loops until paused or
        // released.
        mMediaPlayerMap.get(id + "").setLooping(true);
        mMediaPlayerMap.get(id + "").setAudioStreamType(AudioManager.STREAM_MUSIC);
    }


    /**
     * Keeps the playback position, so play(id) resumes where it stopped; ids with no player are
     * ignored.
     */
    public void pause(int id) {
        if (mMediaPlayerMap.get(id + "") != null) {
            mMediaPlayerMap.get(id + "").pause();
        }
    }

    /**
     * Unlike setVolume(int), this changes the one matching player whether or not it is playing;
     * keys are digit strings, so the case-insensitive match behaves like an exact lookup.
     */
    public void setVolume(int progress, int id) {
        for (String key : mMediaPlayerMap.keySet()) {
            if (key.equalsIgnoreCase(id + "")) {
                mMediaPlayerMap.get(key).setVolume(progress / 100f, progress / 100f);
            }
        }
    }


    /**
     * Does nothing until createMediaPlay(id) has added a player for that id.
     */
    public void play(int id) {
        if (mMediaPlayerMap.get(id + "") != null) {
            mMediaPlayerMap.get(id + "").start();
        }
    }

    /**
     * Releases every bundled player and empties the map, so each id must go through
     * createMediaPlay again before play(id) has any effect. The streamed player is not touched.
     */
    public void pauseAll() {
        for (String key : mMediaPlayerMap.keySet()) {
            if (mMediaPlayerMap.get(key) != null) {
                mMediaPlayerMap.get(key).reset();
                mMediaPlayerMap.get(key).pause();
                mMediaPlayerMap.get(key).stop();
                mMediaPlayerMap.get(key).release();
            }
        }
        mMediaPlayerMap.clear();
    }

    public interface PlayComplete {
        void playComplete();
    }

    public interface MusicPrepare {
        void musicPrepare();
    }

    public void setPlayComplete(PlayComplete playComplete) {
        this.playComplete = playComplete;
    }

    public void setMusicPrepare(MusicPrepare musicPrepare) {
        this.musicPrepare = musicPrepare;
    }

    /**
     * True while the URL player is playing a track of this category; getIndex() is then its row.
     */
    public boolean playInPosition(String category) {
        return category.equals(this.category) && urlMediaPlayer.isPlaying();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Plays url (a file name, as playUrl) as row index of category. Without isLoop the track ends,
     * which resets the player and calls PlayComplete.
     */
    public void play(String url, String category, int index, boolean isLoop) {
        // Clears the previous stream together with its category and index before the new one is
        // built.
        pauseUrlPlay();
        playUrl(url);
        this.category = category;
        this.index = index;
        // Replaces the looping state that playUrl left, so this argument decides whether the track
        // can end and trigger the completion listener below.
        urlMediaPlayer.setLooping(isLoop);
        urlMediaPlayer.setOnCompletionListener(mediaPlayer -> {
            // The teardown runs before the callback, so a PlayComplete handler sees getIndex()
            // return -1 and playInPosition return false.
            pauseUrlPlay();
            if (playComplete != null) {
                playComplete.playComplete();
            }
        });
        if (musicPrepare != null) {
            musicPrepare.musicPrepare();
        }
    }

    /**
     * Resumes the URL track that pauseAllMusic paused, from where it stopped.
     */
    public void keepPlaying() {
        urlMediaPlayer.start();
    }

    /**
     * Pauses the URL player, keeping the track and its position.
     */
    public void pauseAllMusic() {
        if (urlMediaPlayer != null && urlMediaPlayer.isPlaying()) {
            urlMediaPlayer.pause();
        }
    }

    /**
     * Same teardown as pauseUrlPlay, including clearing category and index.
     */
    public void stop() {
        pauseUrlPlay();
    }
}
