/*
 * Static date helpers built on the default Calendar and SimpleDateFormat: current date parts,
 * stepping by day or month, week bounds with Sunday as the first day, "yyyy-MM-dd" parsing and day
 * differences, and weekday repeat masks. getCurrentWeekHex turns a day number 1 to 7 (Monday to
 * Sunday) into a one-byte mask laid out by WeekDay, getWeekString turns an 8-character binary
 * string back into localized day names, and getWeekOfDate supplies that Monday-first numbering.
 * Several getters share one static Calendar that they reset to now on each call.
 */
package sjty.com.fengtengaromatherapy.util;

import android.content.Context;

import com.vellenia.blelibrary.utils.StringHexUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sjty.com.fengtengaromatherapy.R;

/**
 * desc   : 时间
 */
public class CalendarUtil {

    /**
     * Bit 7 is Sunday, bits 1 to 6 are Monday to Saturday, and bit 0 is unused; for example Monday
     * plus Friday is 0x02 | 0x20 = 0x22, and NoRepeat means no bit is set.
     */
    public interface WeekDay {
        /**
         * 周日:1000 0000
         */
        int WeekDaySun = 1 << 7;
        /**
         * 周一:0000 0010
         */
        int WeekDayMon = 1 << 1;
        /**
         * 周二:0000 0100
         */
        int WeekDayTue = 1 << 2;
        /**
         * 周三:0000 1000
         */
        int WeekDayWed = 1 << 3;
        /**
         * 周四:0001 0000
         */
        int WeekDayThu = 1 << 4;
        /**
         * 周五:0010 0000
         */
        int WeekDayFri = 1 << 5;
        /**
         * 周六:0100 0000
         */
        int WeekDaySat = 1 << 6;

        int NoRepeat = 0;
    }

    /**
     * Shared instance. getYear, getMonth, getDay, getHours and getMinites reset it to now;
     * getSec returns the instant of the last of those calls.
     */
    private static Calendar calendar = Calendar.getInstance();

    public static int getYear() {
        calendar.setTime(new Date());
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
     */
    public static int getMonth() {
        calendar.setTime(new Date());
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Parses the two-digit code from getWeekOfDate(Date): "07" gives 7 for Sunday and "01" gives 1
     * for Monday.
     */
    public static int getWeekOfDate() {
        String weekOfDate = getWeekOfDate(getToday());
        return Integer.valueOf(weekOfDate);
    }


    /**
     * 获得指定日期的前一天
     */
    public static Date getSpecifiedDayBefore(Date specifiedDay) {
        // Calendar is lenient by default, so day 0 rolls back to the last day of the previous
        // month; the time of day is kept.
        Calendar c = Calendar.getInstance();
        c.setTime(specifiedDay);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - 1);
        return c.getTime();
    }

    /**
     * 获得指定日期的明天
     */
    public static Date getSpecifiedDayAfter(Date specifiedDay) {
        Calendar c = Calendar.getInstance();
        c.setTime(specifiedDay);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day + 1);
        return c.getTime();
    }

    /**
     * Month -1 from January rolls to December of the previous year. The day of month is kept and
     * may overflow: from the 31st of a month whose previous month has 30 days, the result is the
     * 1st of the original month.
     */
    public static Date getMonthBefort(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int moth = c.get(Calendar.MONTH);
        c.set(Calendar.MONTH, moth - 1);
        return c.getTime();
    }

    /**
     * Day-of-month overflow works the same way: from the 31st, when the next month has 30 days,
     * the result is the 1st of the month after that.
     */
    public static Date getMonthAfter(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int moth = c.get(Calendar.MONTH);
        c.set(Calendar.MONTH, moth + 1);
        return c.getTime();
    }

    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return (c.get(Calendar.MONTH) + 1);

    }

    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /**
     * 把星期几(1-7)转换为一个字节的十六进制位掩码
     */
    public static String getCurrentWeekHex(int data) {
        int day = 0;
        if (data == 7) {
            day |= WeekDay.WeekDaySun;
        }
        if (data == 6) {
            day |= WeekDay.WeekDaySat;
        }
        if (data == 5) {
            day |= WeekDay.WeekDayFri;
        }
        if (data == 4) {
            day |= WeekDay.WeekDayThu;
        }
        if (data == 3) {
            day |= WeekDay.WeekDayWed;
        }
        if (data == 2) {
            day |= WeekDay.WeekDayTue;
        }
        if (data == 1) {
            day |= WeekDay.WeekDayMon;
        }
        return StringHexUtils.ten2SixteenOfOneByte(day);
    }

    /**
     * 把8位二进制字符串转换为重复的星期文字
     */
    public static String getWeekString(Context context, String week) {
        StringHexUtils.sixteenStr2Ten(week);
        if (week.equalsIgnoreCase("00000000")) {
            return context.getString(R.string.no_repeat);
        }
        StringBuilder builder = new StringBuilder();
        if (week.charAt(0) == '1') {
            builder.append(context.getString(R.string.Sunday));
            builder.append(" ");
        }
        if (week.charAt(6) == '1') {
            builder.append(context.getString(R.string.Monday));
            builder.append(" ");
        }
        if (week.charAt(5) == '1') {
            builder.append(context.getString(R.string.Tuesday));
            builder.append(" ");
        }
        if (week.charAt(4) == '1') {
            builder.append(context.getString(R.string.Wednesday));
            builder.append(" ");
        }
        if (week.charAt(3) == '1') {
            builder.append(context.getString(R.string.Thursday));
            builder.append(" ");
        }
        if (week.charAt(2) == '1') {
            builder.append(context.getString(R.string.Friday));
            builder.append(" ");
        }
        if (week.charAt(1) == '1') {
            builder.append(context.getString(R.string.Saturday));
            builder.append(" ");
        }
        return builder.toString();
    }

    public static int getDay() {
        calendar.setTime(new Date());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHours() {
        // Also moves the shared calendar to now, which changes what getSec returns afterwards.
        calendar.setTime(new Date());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinites() {
        calendar.setTime(new Date());
        return calendar.get(Calendar.MINUTE);
    }

    public static int getSec() {
        return calendar.get(Calendar.SECOND);
    }

    //两个日期的天数差
    public static String getTwoDay(String sj1, String sj2) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date date = myFormatter.parse(sj1);
            Date mydate = myFormatter.parse(sj2);
            day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            return "";
        }
        return day + "";
    }

    /**
     * Full weekday name in the default locale; time must be in yyyy-MM-dd form.
     */
    public static String getWeek(String time) {
        String Week = "";
        Calendar c = Calendar.getInstance();
        Date date = strToDate(time);
        c.setTime(date);
        SimpleDateFormat week1 = new SimpleDateFormat("EEEE");
        Week = week1.format(c.getTime());
        return Week;
    }

    /**
     * The ParsePosition overload returns null instead of throwing on a mismatch, and any text
     * after the date is ignored.
     */
    public static Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }


    //得到二个日期间的间隔天数
    public static long getDays(String date1, String date2) {
        if (date1 == null || date1.equals(""))
            return 0;
        if (date2 == null || date2.equals(""))
            return 0;
        // 转换为标准时间
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = null;
        java.util.Date mydate = null;
        try {
            date = myFormatter.parse(date1);
            mydate = myFormatter.parse(date2);

        } catch (Exception e) {
            return 0;
        }
        long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        return day;
    }

    //获取当前周的周日和周六
    public static String[] getCurrentSundayAndSexday() {
        String[] str = new String[2];

        Calendar c = Calendar.getInstance();
//这一句就是让c重新设置时间
        c.setTime(new Date());
//这一句就是取出这个礼拜的星期天，注意在中国 本方法默认第一天从周日开始
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
//得到星期天的时间
        Date date = c.getTime();
        c.add(Calendar.DATE, 6);
//同理 算出给定日期的周六
        Date satDate = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
//得到这个日期的字符串形式
        String sunDayOfTheWeek = format.format(date);
        String sexDayOfTheWeek = format.format(satDate);
        str[0] = sunDayOfTheWeek;
        str[1] = sexDayOfTheWeek;
        return str;
    }


    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so moving back DAY_OF_WEEK - 1 days
     * lands on Sunday: a Wednesday (4) goes back 3 days. The time of day is kept.
     */
    public static Date getWeekSunday(Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
        return c.getTime();
    }


    /**
     * Moves forward 7 - DAY_OF_WEEK days: a Wednesday (4) moves ahead 3 days to Saturday.
     */
    public static Date getWeekSatday(Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.add(Calendar.DATE, 7 - c.get(Calendar.DAY_OF_WEEK));
        return c.getTime();
    }

    /**
     * 按指定格式获取当前时间
     */
    public static String getNowTime(String dateFormat) {

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);

    }

    /**
     * 获取月份中的第一天
     */
    public static Date getMonthFirst(int year, int month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();

    }

    /**
     * 获取月份中的最后一天
     */
    public static Date getMonthEnd(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DATE, 1);
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DATE, -1);
        return c.getTime();

    }

    /**
     * 获得系统当前时间
     */
    public static long getcurrentSystemTime() {
        long curTime = System.currentTimeMillis(); // 获取当前时间
        return curTime;
    }

    /**
     * 获得当前日期的字符串格式
     */

    public static String getNowTime() {
        String dateString = "";
        try {
            String dateFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Date date = new Date();
            dateString = sdf.format(date);
            return dateString;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //去掉日期中的"-"后转换为数字
    public static long getNowTimeByInt(String time) {
        String sn = time.replace("-", "");
        long longTime = 0;
        try {
            longTime = Integer.valueOf(sn);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    /**
     * 日期转换为 yyyy-MM-dd 字符串
     */
    public static String getDateToString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        return sdf.format(date);
    }

    /**
     * yyyyMMdd 形式的long类型转换为date时间
     */
    public static Date getTimeLongToDate(long time) {
        String times = Long.toString(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        Date date = null;
        try {
            date = simpleDateFormat.parse(times);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return date;
    }


    /**
     * 格式日期 dd-MM-yyyy
     */
    public static String getDDMMYYYYDate(long time) {
        //毫秒时间戳转换为日期
        String date = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return date;
    }

    /**
     * 格式日期 yyyy-MM-dd
     */
    public static String getYYYYMMDDDate(long time) {
        //毫秒时间戳转换为日期
        String date = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return date;
    }


    /**
     * 获取今天
     */

    public static Date getToday() {
        return Calendar.getInstance().getTime();
    }

    /**
     * 周日开始
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"07", "01", "02", "03", "04", "05", "06"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }


}
