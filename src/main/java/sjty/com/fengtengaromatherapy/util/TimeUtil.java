/*
 * Formatting helpers for time text: two-digit padding and month names in the current language.
 */
package sjty.com.fengtengaromatherapy.util;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * desc   : 时间文字
 */
public class TimeUtil {

    /**
     * 补足两位，如 5 ==》"05"，12 ==》"12"
     */
    public static String numberFormat(int number) {
        // Locale.US keeps the digits ASCII whatever the device language is.
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * 月份名称（1..12），按当前语言，如 12 ==》"December"、"十二月"
     */
    public static String getMonthStr(int month, Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // The index month - 1 makes 1 the first month; a month of 0 throws
        // ArrayIndexOutOfBoundsException.
        return DateFormatSymbols.getInstance(locale).getMonths()[month - 1];
    }
}
