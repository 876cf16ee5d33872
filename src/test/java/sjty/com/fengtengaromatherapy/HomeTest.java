package sjty.com.fengtengaromatherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellenia.blelibrary.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sjty.com.fengtengaromatherapy.activity.AbroadSleepActivity;
import sjty.com.fengtengaromatherapy.activity.ClockActivity;
import sjty.com.fengtengaromatherapy.activity.LightActivity;
import sjty.com.fengtengaromatherapy.activity.SleepHelpActivity;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaActivity;

/** The home tab of MainActivity with the stand-in device connected. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeTab() throws Exception {
        Activity main = Host.toMain();
        StandInDevice device = Host.device();
        // BBFE (alarm off, 07:00) and BBF0 (spray off, brightness 50, volume 8) from the start.
        assertEquals("Alarm off", text(main, R.id.clock_or));
        assertEquals("07:00", text(main, R.id.clock_time));
        assertEquals("Aroma off", text(main, R.id.equipment_off));
        SeekBar light = main.findViewById(R.id.seek_light);
        SeekBar volume = main.findViewById(R.id.seek_volume);
        assertEquals(50, light.getProgress());
        assertEquals(8, volume.getProgress());

        device.clearFrames();
        // A touch at 80 % of the volume track writes F2 0C, volume 12.
        touch(volume, 0.8f);
        assertTrue(sent("AAF20C"));
        // A brightness touch must first switch the light on with F1 01 and only then write F5 4D;
        // indexOf gives the first match, so the two positions check that order.
        touch(light, 0.3f);
        List<String> frames = device.frames();
        int on = indexOf(frames, "AAF101");
        assertTrue(on >= 0 && indexOf(frames, "AAF54D") > on);

        // Spray-mode dialog: mode 2 with the switch on; the device then reports spray 2.
        Host.click(main, R.id.home_equipment);
        click(R.id.mode2);
        assertTrue(sent("AAF70201"));
        assertEquals("Normal mode", text(main, R.id.equipment_off));
        // The device's own F0 report now holds spray 02 and volume 0C at hex characters 16 to 20.
        assertEquals("020C", device.report("F0").substring(16, 20));

        // Aroma icons: a pick names it and swaps in the "on" icon; the other icon swaps back.
        Host.click(main, R.id.e_1);
        assertEquals("Aroma 2 selected", ShadowToast.getTextOfLatestToast());
        assertEquals("Aroma on", text(main, R.id.equipment_off));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_equipment_h).getVisibility());
        Host.click(main, R.id.home_equipment_h);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_equipment).getVisibility());

        assertEquals(ClockActivity.class.getName(), opened(main, R.id.clock).getComponent().getClassName());
        assertEquals(LightActivity.class.getName(), opened(main, R.id.home_light).getComponent().getClassName());
        assertEquals(SleepHelpActivity.class.getName(), opened(main, R.id.home_sleep_aid).getComponent().getClassName());
        assertEquals(AbroadSleepActivity.class.getName(), opened(main, R.id.water_mooth).getComponent().getClassName());
        // The buy button opens a web page through a VIEW intent, not through a screen of the app.
        Intent shop = opened(main, R.id.buyBt);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertTrue(shop.getDataString().startsWith("https://"));

        // Without the device: "not connected", no time, and a slider tells so.
        device.disconnect();
        Host.idle();
        assertEquals("Device not connected", text(main, R.id.clock_or));
        assertEquals(View.GONE, main.findViewById(R.id.clock_time).getVisibility());
        device.clearFrames();
        touch(volume, 0.2f);
        assertEquals("Device not connected", ShadowToast.getTextOfLatestToast());
        assertTrue(device.frames().isEmpty());
    }

    @Test
    public void brightnessRunsToTheDeviceByteAndAHighOneSurvivesTheHomeTab() throws Exception {
        Activity main = Host.toMain();
        // A touch at the end of the track writes brightness FF (255).
        touch(main.findViewById(R.id.seek_light), 1f);
        assertTrue(sent("AAF5FF"));
        Host.click(main, R.id.home_light);
        Activity light = Host.next(main);
        SeekBar brightness = light.findViewById(R.id.light_seek_bar2);
        touch(brightness, 0.8f);
        // A Light-screen value above 200 must come back unchanged on both sliders, and no F5 64
        // (brightness 100) may be written along the way.
        int set = brightness.getProgress();
        assertTrue(set > 200);
        // Back on the home tab, which hears the light report, then the Light screen again.
        Host.click(light, R.id.light_back);
        Host.click(main, R.id.home_light);
        light = Host.next(main);
        assertEquals(set, ((SeekBar) light.findViewById(R.id.light_seek_bar2)).getProgress());
        assertEquals(set, ((SeekBar) main.findViewById(R.id.seek_light)).getProgress());
        assertFalse(sent("AAF564"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void soundsOpenXimalayaInChinese() throws Exception {
        Activity main = Host.toMain();
        // Under zh this button opens Ximalaya, while the default locale above opens
        // AbroadSleepActivity.
        assertEquals(XimalayaActivity.class.getName(), opened(main, R.id.water_mooth).getComponent().getClassName());
    }

    // ---- small helpers shared by the device-screen tests ----

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next intent the activity started, or null if the click started none.
     */
    static Intent opened(Activity activity, int id) throws Exception {
        Host.click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks a view of the dialog shown last. */
    static void click(int id) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        Host.idle();
    }

    /** True when the device received a frame starting with prefix. */
    static boolean sent(String prefix) {
        // Searches every frame recorded since the last clearFrames, so an earlier matching frame
        // also counts.
        return indexOf(Host.device().frames(), prefix) >= 0;
    }

    /**
     * Returns the index of the first frame starting with prefix, or -1; prefixes can leave out the
     * CRC byte at the end.
     */
    static int indexOf(List<String> frames, String prefix) {
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /** A finger taps a slider at the given part of its track. */
    static void touch(SeekBar bar, float part) throws Exception {
        // x lies between the paddings, e.g. width 500 and paddings 20 give 20 + 0.8 × 460 = 388
        // for part 0.8; down and up happen at the same point.
        float x = bar.getPaddingLeft() + part * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
    }

    /** A finger goes down at (x1, y1), moves slowly to (x2, y2), rests and lifts. */
    static void drag(View view, float x1, float y1, float x2, float y2) throws Exception {
        // Ten moves 50 ms apart cover the distance in tenths, then nine still moves every 100 ms,
        // from 600 to 1400 ms, hold the finger in place before the lift at 1500 ms.
        long t = SystemClock.uptimeMillis();
        send(view, t, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            send(view, t + i * 50, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        for (int i = 6; i < 15; i++) {
            send(view, t + i * 100, MotionEvent.ACTION_MOVE, x2, y2);
        }
        send(view, t + 1500, MotionEvent.ACTION_UP, x2, y2);
        Host.idle();
    }

    private static void send(View view, long time, int action, float x, float y) {
        // The event is recycled after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(time - 1500, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
