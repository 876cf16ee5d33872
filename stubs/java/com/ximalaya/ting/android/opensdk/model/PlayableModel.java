/* Stand-in for the Ximalaya open SDK (not available here): base of anything the player plays. */
package com.ximalaya.ting.android.opensdk.model;

import com.google.gson.annotations.SerializedName;

public class PlayableModel {

    @SerializedName("id")
    protected long dataId;

    public long getDataId() {
        return dataId;
    }
}
