/*
 * Plain holder for a chosen piece of music: title, type, position and a favourite flag. It has no
 * logic and no database mapping, since it does not extend LitePalSupport.
 */
package sjty.com.fengtengaromatherapy.data;

/**
 * 用于记录选择的音乐
 */

public class ChoiceMusic {

    /**
     * Unlike the other strings it starts as null, so a fresh object returns null from
     * getMusicTitle until it is set.
     */
    private String musicTitle;//标题
    private String musicType="";//音乐类型
    private String musicPosition="";//音乐所在位置
    private boolean isSave=false;//收藏

    public String getMusicTitle() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public String getMusicType() {
        return musicType;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public String getMusicPosition() {
        return musicPosition;
    }

    public void setMusicPosition(String musicPosition) {
        this.musicPosition = musicPosition;
    }
}
