package sjty.com.fengtengaromatherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sjty.com.fengtengaromatherapy.HomeTest.click;
import static sjty.com.fengtengaromatherapy.HomeTest.sent;
import static sjty.com.fengtengaromatherapy.HomeTest.text;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vellenia.blelibrary.DeviceConnectedBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sjty.com.fengtengaromatherapy.activity.RingToneActivity;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.UserInfoCycleWheelView;

/** The alarm clock and its custom ring, opened from the home tab's clock. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {

    @Test
    public void alarmLoadsAndSaves() throws Exception {
        Activity main = Host.toMain();
        Activity clock = open(main);
        // FE -> BBFE 00 07 00 00 00 00 00 0A 00 (the device's alarm as it comes).
        assertFalse(checked(clock, R.id.switch_get_up));
        // The wheels show the report's hour 07 and minute 00 as two-digit labels.
        assertEquals("07", wheel(clock, R.id.time_pick_hour).getSelectLabel());
        assertEquals("00", wheel(clock, R.id.time_pick_min).getSelectLabel());
        assertEquals("Never >", text(clock, R.id.repeatText));
        assertFalse(checked(clock, R.id.intelligent_mode));
        assertEquals("Off >", text(clock, R.id.sleep_time));
        assertEquals("None >", text(clock, R.id.tv_aromatherapy));
        // Progress 10 comes from the report's volume byte 0A.
        assertEquals(10, ((SeekBar) clock.findViewById(R.id.clock_seek)).getProgress());
        assertEquals("None", text(clock, R.id.my_ring_tone));

        // Hour up one label, minute down one (wraps 00 -> 59); moving a wheel turns the alarm on.
        turn(clock, R.id.time_pick_hour, 1);
        // The hour goes from 07 up to 08 and the minute wraps from 00 down to 59, so the alarm
        // becomes 08:59.
        turn(clock, R.id.time_pick_min, -1);
        assertTrue(checked(clock, R.id.switch_get_up));
        Host.click(clock, R.id.repeatView);
        click(R.id.mondayView);
        click(R.id.wednesdayView);
        click(R.id.sundayView);
        click(R.id.okTv);
        // The label lists the chosen days from Sunday on, whatever order they were tapped in.
        assertEquals("Sun Mon Wed  >", text(clock, R.id.repeatText));
        Host.click(clock, R.id.sleep_time);
        // The advance dialog names its own choices, not the sleep aid's timer.
        assertEquals("5 min before10 min before15 min before20 min before", dialog(R.id.five_min).getText().toString()
                + dialog(R.id.ten_min).getText() + dialog(R.id.fifteen_min).getText() + dialog(R.id.semih).getText());
        // The second advance choice shows "10 min before" and is later saved as advance byte 0A.
        click(R.id.ten_min);
        assertEquals("10 min before >", text(clock, R.id.sleep_time));
        Host.click(clock, R.id.tv_aromatherapy);
        // The aroma dialog is read through the same ids; here fifteen_min picks Normal mode, which
        // the save frame carries as aroma 02.
        click(R.id.fifteen_min);
        assertEquals("Normal mode >", text(clock, R.id.tv_aromatherapy));
        // This click turns intelligent mode on, and it is saved as smart byte 01.
        Host.click(clock, R.id.intelligent_mode);
        // A touch at 80 % of the alarm slider writes volume 0C (12) at once, before any save.
        HomeTest.touch(clock.findViewById(R.id.clock_seek), 0.8f);
        assertTrue(sent("AAF20C"));

        Host.click(clock, R.id.preservation);
        // Repeat 8A is 0x80 for Sunday plus 0x08 for Wednesday plus 0x02 for Monday; the expected
        // prefix ends at FF, so the CRC byte is not compared.
        assertTrue(clock.isFinishing());
        // switch 01, 08:59, repeat Sun+Mon+Wed = 10001010, smart 01, advance 10, aroma 2, volume 12, tune 0.
        assertTrue(sent("AAFC01083B8A010A020C00FF"));

        // The next FE brings it back: the home label and a reopened clock show the saved alarm.
        clock = open(main);
        assertEquals("Alarm on", text(main, R.id.clock_or));
        assertEquals("08:59", text(main, R.id.clock_time));
        assertTrue(checked(clock, R.id.switch_get_up));
        assertEquals("08", wheel(clock, R.id.time_pick_hour).getSelectLabel());
        assertEquals("59", wheel(clock, R.id.time_pick_min).getSelectLabel());
        assertEquals("Sun Mon Wed  >", text(clock, R.id.repeatText));
        assertTrue(checked(clock, R.id.intelligent_mode));
        assertEquals("10 min before >", text(clock, R.id.sleep_time));
        assertEquals("Normal mode >", text(clock, R.id.tv_aromatherapy));
        assertEquals(12, ((SeekBar) clock.findViewById(R.id.clock_seek)).getProgress());
        Host.click(clock, R.id.repeatView);
        // The day dialog preselects the days from the reported repeat byte, so Tuesday stays
        // unselected.
        assertTrue(dialog(R.id.sundayBt).isSelected() && dialog(R.id.wednesdayBt).isSelected());
        assertFalse(dialog(R.id.tuesdayBt).isSelected());
    }

    @Test
    public void ringToneIsPreviewedStoppedAndSaved() throws Exception {
        Activity main = Host.toMain();
        Activity clock = open(main);
        Host.click(clock, R.id.lin_custom_ring);
        Activity ring = Host.next(clock);
        assertTrue(ring instanceof RingToneActivity);
        RecyclerView list = ring.findViewById(R.id.sleep_aid_recycler);
        // The ring list has eight tunes.
        assertEquals(8, list.getAdapter().getItemCount());

        Host.device().clearFrames();
        // Tapping row 1 previews tune 07 on the device, and row 2 below previews tune 08.
        row(list, 1);
        assertTrue(sent("AAE40107"));
        // A second tap on the playing ring stops it.
        row(list, 1);
        // Stopping sends 00 where playing sent 01.
        assertTrue(sent("AAE40001"));
        row(list, 2);
        assertTrue(sent("AAE40108"));
        Host.click(ring, R.id.ring_preservation);
        assertTrue(ring.isFinishing());
        // The stored ring is the last tune previewed, 8, not the one that was stopped.
        assertEquals(8, SharedPreferencesUtil.getInt(ring, "localMusicAlarms", 0));

        // Saving the clock sends ring 8 as the tune, and the device reports it back.
        Host.click(clock, R.id.preservation);
        // Only the last byte changes from the untouched alarm (switch 00, 07:00, advance 0A): it
        // becomes tune 08, and the reopened screen names that tune.
        assertTrue(sent("AAFC000700000000000A08FF"));
        clock = open(main);
        assertEquals("Sunrise", text(clock, R.id.my_ring_tone));
    }

    @Test
    public void firstSwipeOfTheScenesIsKept() throws Exception {
        Activity clock = open(Host.toMain());
        Host.device().clearFrames();
        ViewPager cards = clock.findViewById(R.id.vp_card);
        // A right-to-left swipe over 60 % of the card width moves to the next scene card; its
        // preview is E4 01 01 and the save carries tune 01.
        HomeTest.drag(cards, cards.getWidth() * 0.8f, cards.getHeight() / 2f, cards.getWidth() * 0.2f, cards.getHeight() / 2f);
        assertTrue(sent("AAE40101"));
        Host.click(clock, R.id.preservation);
        assertTrue(sent("AAFC000700000000000A01FF"));
    }

    @Test
    public void lateAlarmFrameKeepsItsSwitch() throws Exception {
        Activity clock = open(Host.toMain());
        turn(clock, R.id.time_pick_hour, 1);
        assertTrue(checked(clock, R.id.switch_get_up));
        // The device's alarm (off, 07:00) comes again, long after the screen opened.
        ((BleToothInstructions) DeviceConnectedBus.getInstance(clock)
                .getDevice(SharedPreferencesUtil.getString(clock, "mac"))).getAlarm(null);
        Host.idle();
        // The late report overwrites the hour the user moved and turns the switch back off.
        assertEquals("07", wheel(clock, R.id.time_pick_hour).getSelectLabel());
        assertFalse(checked(clock, R.id.switch_get_up));
        Host.device().clearFrames();
        // Going back writes the alarm frame from the reported values: switch 00 at 07:00.
        Host.click(clock, R.id.back);
        assertTrue(sent("AAFC000700"));
    }

    @Test
    public void frameRules() throws Exception {
        Activity main = Host.toMain();
        Activity clock = open(main);
        // Every day: Sun..Mon in bits 7..1, bit 0 unused -> FE. Hour 07 down eight labels wraps to 23 = 0x17.
        Host.click(clock, R.id.repeatView);
        // Tapping all seven days sets bits 7 to 1, which gives FE; bit 0 stays clear.
        for (int id : new int[]{R.id.mondayView, R.id.tuesdayView, R.id.wednesdayView, R.id.thursdayView,
                R.id.fridayView, R.id.saturdayView, R.id.sundayView}) {
            click(id);
        }
        click(R.id.okTv);
        // 07 down eight labels: seven steps reach 00 and the eighth wraps to 23, which is sent as
        // 17.
        turn(clock, R.id.time_pick_hour, -8);
        assertEquals("23", wheel(clock, R.id.time_pick_hour).getSelectLabel());
        Host.click(clock, R.id.sleep_time);
        // Cancelling the advance dialog leaves the advance off, so the frame carries advance 00.
        click(R.id.tv_cancel);
        Host.click(clock, R.id.preservation);
        // The switch is 01 because moving the wheel turned it on.
        assertTrue(sent("AAFC011700FE0000000A00FF"));
        clock = open(main);
        assertEquals("23", wheel(clock, R.id.time_pick_hour).getSelectLabel());
        assertEquals("Sun Mon Tue Wed Thu Fri Sat  >", text(clock, R.id.repeatText));
        assertEquals("Off >", text(clock, R.id.sleep_time));
    }

    /**
     * Clicks the home clock and returns the activity main started.
     */
    private static Activity open(Activity main) throws Exception {
        Host.click(main, R.id.clock);
        return Host.next(main);
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static UserInfoCycleWheelView wheel(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads the most recently shown dialog, so the click that opens the dialog must come first.
     */
    private static TextView dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** A finger pushes the wheel up by labels (negative: down). */
    private static void turn(Activity activity, int id, int labels) throws Exception {
        // One label's height is taken as a third of the inner height. With an inner height of 300
        // px, labels = -8 drags 800 px downward.
        UserInfoCycleWheelView wheel = wheel(activity, id);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float item = (wheel.getHeight() - wheel.getPaddingTop() - wheel.getPaddingBottom()) / 3f;
        HomeTest.drag(wheel, x, y, x, y - labels * item);
    }

    private static void row(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible rows can be tapped; idling lets the preview frame reach the device.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle();
    }
}
