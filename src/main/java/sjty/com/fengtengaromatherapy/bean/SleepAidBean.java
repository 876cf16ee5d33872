/*
 * Mutable row state for a sleep-aid track or alarm ringtone: image, title, network path, list
 * index, selection and whether it is playing. The play flag's getter is getIvPlay, not isIvPlay.
 */
package sjty.com.fengtengaromatherapy.bean;

/**
 * 助眠曲 / 闹钟铃声条目
 */
public class SleepAidBean {

    private int image;
    private String title;
    /** 网络音乐地址 */
    private String path;
    private int index;
    private boolean select;
    /** 是否正在播放 */
    private boolean ivPlay;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean getIvPlay() {
        return ivPlay;
    }

    public void setIvPlay(boolean ivPlay) {
        this.ivPlay = ivPlay;
    }
}
