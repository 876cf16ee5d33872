package sjty.com.fengtengaromatherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sjty.com.fengtengaromatherapy.HomeTest.sent;
import static sjty.com.fengtengaromatherapy.HomeTest.text;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

import sjty.com.fengtengaromatherapy.view.ColorPickView;

/** The light screen, opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class LightTest {

    @Test
    public void lightControls() throws Exception {
        Activity main = Host.toMain();
        Host.click(main, R.id.home_light);
        // Host.next idles first, then starts the activity that main asked for in the click above.
        Activity light = Host.next(main);
        // F0 -> BBF0 00 FFFFFF 32 00 00 08 01: light off, brightness 50 of 255, rhythm off, LED on.
        assertFalse(light.findViewById(R.id.switchLight).isSelected());
        SeekBar brightness = light.findViewById(R.id.light_seek_bar2);
        assertEquals(50, brightness.getProgress());
        // 50 of 255 is 19.6 percent, and it is shown as 19%, so the percentage is cut down, not
        // rounded.
        assertEquals("19%", text(light, R.id.brightnessTv));
        assertFalse(((CompoundButton) light.findViewById(R.id.switchCompat)).isChecked());
        assertTrue(((CompoundButton) light.findViewById(R.id.ledScrrenSwitch)).isChecked());

        // Clearing the recorded frames makes each sent check below see only frames from the
        // actions that follow.
        Host.device().clearFrames();
        Host.click(light, R.id.switchLight);
        assertTrue(sent("AAF101"));
        assertTrue(light.findViewById(R.id.switchLight).isSelected());
        // A touch at half the bar gives brightness 128 (hex 80); 128 of 255 is 50.2 percent, shown
        // as 50%.
        HomeTest.touch(brightness, 0.5f);
        assertTrue(sent("AAF580"));
        assertEquals("50%", text(light, R.id.brightnessTv));
        // A touch right of the wheel's centre picks the pure red on its rim.
        ColorPickView wheel = light.findViewById(R.id.colorPickView);
        // y is the vertical middle of the wheel's padded content area, so the drag stays on the
        // wheel's horizontal centre line and ends at its right edge.
        float y = wheel.getPaddingTop() + (wheel.getHeight() - wheel.getPaddingTop() - wheel.getPaddingBottom()) / 2f;
        HomeTest.drag(wheel, wheel.getWidth(), y, wheel.getWidth(), y);
        assertTrue(sent("AAF4FF0000"));
        Host.click(light, R.id.color3);
        assertTrue(sent("AAEA02"));
        Host.click(light, R.id.switchCompat);
        assertTrue(sent("AAE102"));
        Host.click(light, R.id.ledScrrenSwitch);
        assertTrue(sent("AAE900"));
        // The device now reports: on, red, brightness 128, rhythm 2, spray 0, volume 8, LED off.
        assertEquals("BBF001FF00008002000800", Host.device().report("F0").substring(0, 22));
    }

    @Test
    public void leftScreensAreReleased() throws Exception {
        Activity main = Host.toMain();
        // The light screen is opened and left twice, and both weak references must clear, so
        // neither the first nor a later visit is kept alive.
        WeakReference<Activity> first = openAndLeave(main);
        WeakReference<Activity> second = openAndLeave(main);
        assertTrue(SleepHelpTest.released(first) && SleepHelpTest.released(second));
    }

    private static WeakReference<Activity> openAndLeave(Activity main) throws Exception {
        Host.click(main, R.id.home_light);
        Activity light = Host.next(main);
        // The back button finishes the screen, and Host.click then idles, which destroys finishing
        // screens and drops them from Host's list. That leaves the weak reference returned below
        // as the only link to the screen.
        Host.click(light, R.id.light_back);
        return new WeakReference<>(light);
    }
}
