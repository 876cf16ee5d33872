/*
 * Mixes nature sounds from raw resources m_1 to m_31, keeping one MediaPlayer per id in a map
 * keyed by the id as a string. On the first call for an id, voiceControl creates a player, sets
 * its looping and pauses the background music held by the MusicService when one is known. It then
 * starts the player and applies the volume, releasing the player again at volume zero. pause keeps
 * a player in the map so a later voiceControl resumes it, while stopSingle and stopAll release
 * players and drop them from the map.
 */
package sjty.com.fengtengaromatherapy.controller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.service.MusicService;

public class VoiceControllerNature {

    Context mContext;
    boolean isPlay = false;
    /**
     * Keys are decimal strings such as "7", matching the case labels in voiceControl.
     */
    Map<String, MediaPlayer> mMediaPlayer = new HashMap<>();
    private App app;
    private MusicService musicService;

    /**
     * The Activity overload also pulls the MusicService from the App, which lets voiceControl
     * pause background music; the activity's application must be an App or the cast throws
     * ClassCastException.
     */
    public void init(Activity mContext) {
        this.mContext = mContext;
        app =  (App)mContext.getApplication();
        musicService = app.getMusicService();

    }

    /**
     * A caller whose reference is typed as Context lands here, and musicService keeps its previous
     * value, null on a new instance, so background music is not paused.
     */
    public void init(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * voiceProess is a percentage: 40 gives volume 0.4 on both channels; isLoop only matters on
     * the call that creates the player.
     */
    public void voiceControl(int voiceId, int voiceProess, boolean isLoop) {
        if (mMediaPlayer.containsKey(voiceId + "")) {

        } else {
            // Only ids 1 to 31 create a player; any other id puts nothing, so the get on the
            // looping line throws NullPointerException.
            switch (voiceId) {
                case 1:
                    mMediaPlayer.put("1",MediaPlayer.create(mContext,R.raw.m_1));
                    break;
                case 2:
                    mMediaPlayer.put("2",MediaPlayer.create(mContext,R.raw.m_2));
                    break;
                case 3:
                    mMediaPlayer.put("3",MediaPlayer.create(mContext,R.raw.m_3));
                    break;
                case 4:
                    mMediaPlayer.put("4",MediaPlayer.create(mContext,R.raw.m_4));
                    break;
                case 5:
                    mMediaPlayer.put("5",MediaPlayer.create(mContext,R.raw.m_5));
                    break;
                case 6:
                    mMediaPlayer.put("6",MediaPlayer.create(mContext,R.raw.m_6));
                    break;
                case 7:
                    mMediaPlayer.put("7",MediaPlayer.create(mContext,R.raw.m_7));
                    break;
                case 8:
                    mMediaPlayer.put("8",MediaPlayer.create(mContext,R.raw.m_8));
                    break;
                case 9:
                    mMediaPlayer.put("9",MediaPlayer.create(mContext,R.raw.m_9));
                    break;
                case 10:
                    mMediaPlayer.put("10",MediaPlayer.create(mContext,R.raw.m_10));
                    break;
                case 11:
                    mMediaPlayer.put("11",MediaPlayer.create(mContext,R.raw.m_11));
                    break;
                case 12:
                    mMediaPlayer.put("12",MediaPlayer.create(mContext,R.raw.m_12));
                    break;
                case 13:
                    mMediaPlayer.put("13",MediaPlayer.create(mContext,R.raw.m_13));
                    break;
                case 14:
                    mMediaPlayer.put("14",MediaPlayer.create(mContext,R.raw.m_14));
                    break;
                case 15:
                    mMediaPlayer.put("15",MediaPlayer.create(mContext,R.raw.m_15));
                    break;
                case 16:
                    mMediaPlayer.put("16",MediaPlayer.create(mContext,R.raw.m_16));
                    break;
                case 17:
                    mMediaPlayer.put("17",MediaPlayer.create(mContext,R.raw.m_17));
                    break;
                case 18:
                    mMediaPlayer.put("18",MediaPlayer.create(mContext,R.raw.m_18));
                    break;
                case 19:
                    mMediaPlayer.put("19",MediaPlayer.create(mContext,R.raw.m_19));
                    break;
                case 20:
                    mMediaPlayer.put("20",MediaPlayer.create(mContext,R.raw.m_20));
                    break;
                case 21:
                    mMediaPlayer.put("21",MediaPlayer.create(mContext,R.raw.m_21));
                    break;
                case 22:
                    mMediaPlayer.put("22",MediaPlayer.create(mContext,R.raw.m_22));
                    break;
                case 23:
                    mMediaPlayer.put("23",MediaPlayer.create(mContext,R.raw.m_23));
                    break;
                case 24:
                    mMediaPlayer.put("24",MediaPlayer.create(mContext,R.raw.m_24));
                    break;
                case 25:
                    mMediaPlayer.put("25",MediaPlayer.create(mContext,R.raw.m_25));
                    break;
                case 26:
                    mMediaPlayer.put("26",MediaPlayer.create(mContext,R.raw.m_26));
                    break;
                case 27:
                    mMediaPlayer.put("27",MediaPlayer.create(mContext,R.raw.m_27));
                    break;
                case 28:
                    mMediaPlayer.put("28",MediaPlayer.create(mContext,R.raw.m_28));
                    break;
                case 29:
                    mMediaPlayer.put("29",MediaPlayer.create(mContext,R.raw.m_29));
                    break;
                case 30:
                    mMediaPlayer.put("30",MediaPlayer.create(mContext,R.raw.m_30));
                    break;
                case 31:
                    mMediaPlayer.put("31",MediaPlayer.create(mContext,R.raw.m_31));
                    break;
            }

            // Looping is fixed here at creation; calling again with a different isLoop for an
            // existing id does not change it.
            if (isLoop) mMediaPlayer.get(voiceId + "").setLooping(true);
            else mMediaPlayer.get(voiceId + "").setLooping(false);

            // Stop the background music before a nature sound starts
            if (musicService != null){
                musicService.pauseAllMusic();
            }
            mMediaPlayer.get(voiceId + "").setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.get(voiceId + "").setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
        }
        // A player paused through pause resumes from where it stopped, while one that finished
        // without looping starts over.
        if (!mMediaPlayer.get(voiceId + "").isPlaying()) {
            mMediaPlayer.get(voiceId + "").start();
        }

        mMediaPlayer.get(voiceId + "").setVolume(voiceProess / 100f, voiceProess / 100f);
        // Zero volume releases the player and removes its key only if it is playing, so the next
        // call for that id builds a new player and pauses background music again.
        if (voiceProess == 0) {
            if (mMediaPlayer.get(voiceId + "").isPlaying()){
                mMediaPlayer.get(voiceId + "").pause();
                mMediaPlayer.get(voiceId + "").release();
                mMediaPlayer.remove(voiceId+"");
            }
        }
    }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * Stops every playing player, releases every player, then empties the map.
     */
    public void stopAll() {
        Iterator iterator = mMediaPlayer.keySet().iterator();
        while (iterator.hasNext()){
            String str = (String)iterator.next();
            if (mMediaPlayer.get(str).isPlaying()){
                mMediaPlayer.get(str).stop();
            }
            mMediaPlayer.get(str).release();
        }
        // The map is cleared once after the loop rather than entry by entry, since removing
        // through the map while iterating its key set would throw ConcurrentModificationException.
        mMediaPlayer.clear();
    }

    /**
     * Only a playing player is stopped, released and removed; a paused one stays in the map and
     * can be resumed.
     */
    public void stopSingle(int id) {
        if (mMediaPlayer.get(id+"") != null && mMediaPlayer.get(id+"").isPlaying()){
            mMediaPlayer.get(id+"").stop();
            mMediaPlayer.get(id+"").release();
            mMediaPlayer.remove(id+"");
        }
    }

    /**
     * The player stays in the map, so the next voiceControl for the same id resumes it without
     * recreating it or pausing the background music.
     */
    public void pause(int voice) {
        if (mMediaPlayer.get(voice+"") != null && mMediaPlayer.get(voice+"").isPlaying()) mMediaPlayer.get(voice+"").pause();
    }
}
