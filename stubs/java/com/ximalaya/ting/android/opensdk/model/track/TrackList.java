/* Stand-in for the Ximalaya open SDK (not available here): one page of an album's tracks, the answer of CommonRequest.getTracks. */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {

    private List<Track> tracks;

    public TrackList(List<Track> tracks) {
        this.tracks = tracks;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
