package sjty.com.fengtengaromatherapy.fragment.meditations.javabean;

/**
 * 服务器冥想曲列表中的一条记录（records 数组的元素），带播放状态
 */
public class RecordsBean {

    private String fileName;
    private String fileUrl;
    /** 正在播放 */
    private boolean play;
    /** 已暂停，再次点击时继续播放 */
    private boolean pause;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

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
