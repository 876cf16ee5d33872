/* Stand-in for the Ximalaya open SDK (not available here): the play list's modes. */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {

    public enum PlayMode {
        /** 顺序播放: stops after the last sound */
        PLAY_MODEL_LIST,
        /** 随机播放 */
        PLAY_MODEL_RANDOM,
        /** 单曲循环 */
        PLAY_MODEL_SINGLE_LOOP
    }
}
