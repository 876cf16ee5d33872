/*
 * Drives the history tab against a device holding given nights and reads the bar chart back as
 * text through bars(), one "label=deep/light/rem" entry per day with sleep. All dates come from
 * the running clock, so the nights go on the first days of this month and the last day of the
 * previous month. The first test checks that each showing of the tab sends an E7 query, that a
 * second sync keeps one database row per night, and that the month buttons switch both the chart
 * and the title. The second test checks how repeated reports for one night are merged.
 */
package sjty.com.fengtengaromatherapy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.vellenia.blelibrary.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import sjty.com.fengtengaromatherapy.Host;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.bean.SleepDate;

/** The history tab's month chart of the nights synced from the device (E7 query, BBE7 replies). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

    /**
     * All dates are taken from the clock when the test runs; m is 1-based, as the chart labels and
     * rows() use it.
     */
    private final Calendar now = Calendar.getInstance();
    private final int y = now.get(Calendar.YEAR);
    private final int m = now.get(Calendar.MONTH) + 1;

    @Test
    public void nightsOnTheirDaysAndMonths() throws Exception {
        Activity main = Host.toMain();
        StandInDevice device = Host.device();
        Calendar last = (Calendar) now.clone();
        // Moving to day 1 before stepping back a month leaves last on the previous month's first
        // day, so getActualMaximum gives that month's length, such as 28 or 29 for February.
        last.set(Calendar.DATE, 1);
        last.add(Calendar.MONTH, -1);
        int lastDays = last.getActualMaximum(Calendar.DAY_OF_MONTH);
        int ly = last.get(Calendar.YEAR), lm = last.get(Calendar.MONTH) + 1;
        device.addNight(y, m, 1, 480);
        device.addNight(y, m, 2, 200);
        // This night sits on the previous month's last day, so it must stay out of this month's
        // chart and only show after last_month.
        device.addNight(ly, lm, lastDays, 95);
        device.clearFrames();

        Host.click(main, R.id.lin_history);
        // Opening the tab is enough to send the E7 query.
        assertTrue(device.frames().toString(), device.frames().stream().anyMatch(f -> f.startsWith("AAE7")));
        // The chart has one entry per day of the month; only days with sleep are listed, each as
        // deep/light/rem.
        String thisMonth = days(now) + " days: " + m + "/1=151/111/121 " + m + "/2=96/29/19";
        assertEquals(thisMonth, bars(main));
        Host.shot(main, "target/history.png");

        // shown again: a new E7, and the same nights again keep one row each
        device.clearFrames();
        Host.click(main, R.id.lin_main);
        Host.click(main, R.id.lin_history);
        assertTrue(device.frames().stream().anyMatch(f -> f.startsWith("AAE7")));
        // The second sync of the same nights must update rows in place, leaving one row per night.
        assertEquals(1, rows(y, m, 1));
        assertEquals(1, rows(ly, lm, lastDays));
        assertEquals(thisMonth, bars(main));

        Host.click(main, R.id.last_month);
        assertEquals(title(ly, lm), ((TextView) main.findViewById(R.id.time)).getText().toString());
        assertEquals(lastDays + " days: " + lm + "/" + lastDays + "=52/10/5", bars(main));
        Host.click(main, R.id.next_month);
        assertEquals(thisMonth, bars(main));
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.DATE, 1);
        next.add(Calendar.MONTH, 1);
        Host.click(main, R.id.next_month);
        assertEquals(title(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1),
                ((TextView) main.findViewById(R.id.time)).getText().toString());
        // The next month has no nights, so only the day count is left.
        assertEquals(days(next) + " days:", bars(main));
        Host.click(main, R.id.this_month);
        assertEquals(title(y, m), ((TextView) main.findViewById(R.id.time)).getText().toString());
        assertEquals(thisMonth, bars(main));
    }

    /** A later BBE7 of a night overwrites it, a zero one changes nothing, cycles cap at 7 (leftover dropped). */
    @Test
    public void syncRules() throws Exception {
        Activity main = Host.toMain();
        StandInDevice device = Host.device();
        // Day 5 gets a large report and then a zero one, day 6 a report and then a smaller one:
        // day 5 keeps its first values, day 6 takes its second.
        device.addNight(y, m, 5, 700);
        device.addNight(y, m, 5, 0);
        device.addNight(y, m, 6, 480);
        device.addNight(y, m, 6, 180);
        Host.click(main, R.id.lin_history);
        assertEquals(days(now) + " days: " + m + "/5=155/175/205 " + m + "/6=90/25/15", bars(main));
        // Two reports for day 6 still make a single row.
        assertEquals(1, rows(y, m, 6));
    }

    private static int days(Calendar c) {
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String title(int year, int month) {
        // Month names follow the default locale, matching the header text the screen shows.
        return new DateFormatSymbols().getMonths()[month - 1] + " " + year;
    }

    /**
     * Day, month and year are kept as separate columns, so one night is found by all three, passed
     * as strings.
     */
    private static int rows(int year, int month, int day) {
        return LitePal.where("day = ? and month = ? and year = ?", "" + day, "" + month, "" + year)
                .find(SleepDate.class).size();
    }

    /** "N days: label=deep/light/rem ..." for the bars with sleep, each named by its x axis label. */
    private static String bars(Activity main) {
        BarChart chart = main.findViewById(R.id.barChart);
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        // The entry count is the month's length, as each day gets a bar even when empty.
        StringBuilder s = new StringBuilder(set.getEntryCount() + " days:");
        for (int i = 0; i < set.getEntryCount(); i++) {
            float[] v = set.getEntryForIndex(i).getYVals();
            // Days whose three stages add up to zero are skipped, so a month with no nights yields
            // just "N days:".
            if (v[0] + v[1] + v[2] > 0) {
                // Each bar is named by the x axis formatter's label for its x value, giving the
                // "m/d" keys in the expected strings.
                s.append(' ').append(chart.getXAxis().getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getX()))
                        .append('=').append((int) v[0]).append('/').append((int) v[1]).append('/').append((int) v[2]);
            }
        }
        return s.toString();
    }
}
