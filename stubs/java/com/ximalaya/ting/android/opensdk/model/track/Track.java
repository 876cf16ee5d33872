/* Stand-in for the Ximalaya open SDK (not available here): one sound (track) of an album; durations in milliseconds. */
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {

    @SerializedName("track_title")
    private String trackTitle;
    @SerializedName("duration")
    private int duration;
    @SerializedName("cover_url_large")
    private String coverUrlLarge;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;
    @SerializedName("play_url_64")
    private String playUrl64;

    public String getTrackTitle() {
        return trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }
}
