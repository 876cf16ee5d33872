/*
 * Plays sounds from raw resources, with one MediaPlayer per id, created on the first voiceControl
 * call for that id and reused while it stays in the map. init must come first, because creation
 * reads resources through the stored context. Each player restarts when it completes, so it
 * repeats until it is removed at volume zero or dropped by stopSingle or stopAll.
 */
package sjty.com.fengtengaromatherapy.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps MediaPlayers keyed by the id as a decimal string, so id 7 is stored under "7" and
 * created from R.raw.m_7.
 */
public class VoiceControllerAid {

      Context mContext;
      boolean isPlay = false;
      Map<String, MediaPlayer> mMediaPlayer = new HashMap<>();

      public void init(Context mContext) {
          this.mContext = mContext;

      }

      /**
       * voiceProess is a percentage mapped to the player volume: 50 gives 0.5 on both channels,
       * and 0 ends the sound.
       */
      public void voiceControl(final int id, int voiceProess) {
          if (mMediaPlayer.containsKey(id + "")) {
          } else {
              // The id must have a matching m_<id> raw resource for a player to be built.
              mMediaPlayer.put(id + "", MediaPlayer.create(mContext, mContext.getResources().getIdentifier("m_" + id, "raw", mContext.getPackageName())));
              mMediaPlayer.get(id + "").setAudioStreamType(AudioManager.STREAM_MUSIC);
              mMediaPlayer.get(id + "").setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                  @Override
                  public void onCompletion(MediaPlayer mediaPlayer) {
                      mMediaPlayer.get(id + "").start();
                  }
              });
          }
          if (!mMediaPlayer.get(id + "").isPlaying()) {
              mMediaPlayer.get(id + "").start();
          }
          mMediaPlayer.get(id + "").setVolume(voiceProess / 100f, voiceProess / 100f);
          // At zero the just-started player is paused, released and removed, so a later nonzero
          // call creates a fresh one that starts from the beginning.
          if (voiceProess == 0) {
              if (mMediaPlayer.get(id + "").isPlaying()){
                  mMediaPlayer.get(id + "").pause();
                  mMediaPlayer.get(id + "").release();
                  mMediaPlayer.remove(id+"");
              }
          }
      }

      public void stopAll() {
          Iterator iterator = mMediaPlayer.keySet().iterator();
          while (iterator.hasNext()){
              String str = (String)iterator.next();
              if (mMediaPlayer.get(str).isPlaying()){
                  mMediaPlayer.get(str).stop();
                  mMediaPlayer.get(str).reset();
                  mMediaPlayer.get(str).release();
              }
          }
          mMediaPlayer.clear();
      }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * A player that exists but is not playing is left in the map untouched.
     */
    public void stopSingle(int id) {
        if (mMediaPlayer.get(id+"") != null && mMediaPlayer.get(id+"").isPlaying()){
            mMediaPlayer.get(id+"").stop();
            mMediaPlayer.get(id+"").reset();
            mMediaPlayer.get(id+"").release();
            mMediaPlayer.remove(id+"");
        }
    }
}
