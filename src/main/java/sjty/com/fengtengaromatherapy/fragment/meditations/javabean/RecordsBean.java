/*
 * Extends the shared records item with play and pause flags so a list can tell playing, paused and
 * idle rows apart, and the JSON fields are inherited.
 */
package sjty.com.fengtengaromatherapy.fragment.meditations.javabean;

/**
 * 服务器冥想曲列表中的一条记录（records 数组的元素），带播放状态
 */
public class RecordsBean extends sjty.com.fengtengaromatherapy.bean.RecordsBean {

    /** 正在播放 */
    private boolean play;
    /** 已暂停，再次点击时继续播放 */
    private boolean pause;

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
