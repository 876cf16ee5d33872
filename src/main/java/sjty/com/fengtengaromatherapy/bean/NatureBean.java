/*
 * Mutable state for one nature-sound entry: image and title, raw sound resource, volume, play and
 * stop flags, selection, and its slot on the alarm screen. The setters store values without
 * checks, so ranges such as slot 1 to 3 are not enforced here.
 */
package sjty.com.fengtengaromatherapy.bean;

/**
 * 自然声音条目
 */
public class NatureBean {

    private int image;
    private String title;
    /** 在自然声音列表中的序号 */
    private int index;
    private boolean play;
    /** 选中标记；isSelect/setSelect 与 isSelected/setSelected 是同一个标记 */
    private boolean selected;
    /** 闹钟里已选但停止试听 */
    private boolean stop;
    /** 声音文件 R.raw.* */
    private int voiceFile;
    private int volume;
    /** 闹钟里所在的滑块位置 1-3 */
    private int indexInSeekBar;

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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelect() {
        return selected;
    }

    public void setSelect(boolean select) {
        this.selected = select;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public int getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(int voiceFile) {
        this.voiceFile = voiceFile;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getIndexInSeekBar() {
        return indexInSeekBar;
    }

    public void setIndexInSeekBar(int indexInSeekBar) {
        this.indexInSeekBar = indexInSeekBar;
    }
}
