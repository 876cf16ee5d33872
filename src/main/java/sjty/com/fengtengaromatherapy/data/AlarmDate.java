/*
 * Database model of one user-defined alarm. It extends LitePalSupport, so LitePal maps its fields
 * to columns and saves and queries instances. The class holds only state with plain getters and
 * setters and contains no scheduling logic.
 */
package sjty.com.fengtengaromatherapy.data;

import org.litepal.crud.LitePalSupport;

/**
 * 闹钟（自定义）
 */
public class AlarmDate extends LitePalSupport {
    /**
     * Strings default to empty and numbers and flags to zero or false, so a newly built record has
     * no null fields.
     */
    private int id;//id
    private long keepTime=0;//香薰持续时间
    private String week="";//0闹钟待修改的时，下次闹钟响起时是一周中的第几天
    private String day="";//上一次开启闹钟的时候的正常响起时间，八月：8==》1000
    private boolean isSwitch=false;//开关
    private int advanceTime=0;//开启闹钟的提前时间
    private String advanceDay="";//开启闹钟的提前时间，上一次的响起时间，八月：8==》1000
    private boolean isIntelligence=false;//是否开启智能模式
    private long timeStamp=0;//闹钟响起的时间戳

    private String weeks="";//循环闹钟，排除的时间
    private int voice=0;//音量
    private int xiangxunMode=0;//香薰模式

    public int getMusicPosition() {
        return musicPosition;
    }

    public void setMusicPosition(int musicPosition) {
        this.musicPosition = musicPosition;
    }

    /**
     * Declared after its accessors but mapped like the other instance fields.
     */
    private int musicPosition=0;//音乐位置

    public long getKeepTime() {
        return keepTime;
    }

    public void setKeepTime(long keepTime) {
        this.keepTime = keepTime;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public int getXiangxunMode() {
        return xiangxunMode;
    }

    public void setXiangxunMode(int xiangxunMode) {
        this.xiangxunMode = xiangxunMode;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isIntelligence() {
        return isIntelligence;
    }

    public void setIntelligence(boolean intelligence) {
        isIntelligence = intelligence;
    }

    public String getAdvanceDay() {
        return advanceDay;
    }

    public void setAdvanceDay(String advanceDay) {
        this.advanceDay = advanceDay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    public int getAdvanceTime() {
        return advanceTime;
    }

    public void setAdvanceTime(int advanceTime) {
        this.advanceTime = advanceTime;
    }
}
