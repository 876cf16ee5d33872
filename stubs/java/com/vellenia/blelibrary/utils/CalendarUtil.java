// Stand-in for the maker's BLE library (com.vellenia.blelibrary; not available here): the phone's
// current hour and minute.
package com.vellenia.blelibrary.utils;

import java.util.Calendar;

public class CalendarUtil {

    public static int getHours() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinites() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
