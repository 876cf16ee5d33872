/*
 * LitePal model for one night's sleep record, persisted through LitePalSupport with each field as
 * a column. Date parts are unpadded strings, so a query for May must use 5, not 05.
 */
package sjty.com.fengtengaromatherapy.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 一晚的睡眠记录（设备 BBE7 帧），每天一条
 */
public class SleepDate extends LitePalSupport {
    private String year;//年，如 2026
    private String month;//月，不补零，如 5
    private String day;//日，不补零
    /**
     * Stored as a string although it is a zero-based position, for example the third bar is saved
     * as 2.
     */
    private String monthOfNum;//在月份柱状图中的位置（0 起）
    private int sleepHours;//睡眠时长（分钟）

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonthOfNum() {
        return monthOfNum;
    }

    public void setMonthOfNum(String monthOfNum) {
        this.monthOfNum = monthOfNum;
    }

    public int getSleepHours() {
        return sleepHours;
    }

    public void setSleepHours(int sleepHours) {
        this.sleepHours = sleepHours;
    }
}
