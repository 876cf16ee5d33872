/*
 * Plain holder pairing a frame index, stored as a string, with a sleep duration as a long; it has
 * no logic.
 */
package sjty.com.fengtengaromatherapy.data;

/**
 * 数据格式
 * index:帧序号
 * sleepTime：入睡用时
 */

public class Data {
    private String index;
    private long sleepTime;



    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }
}
