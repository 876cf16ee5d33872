package sjty.com.fengtengaromatherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sjty.com.fengtengaromatherapy.HomeTest.sent;
import static sjty.com.fengtengaromatherapy.HomeTest.text;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

/** J19: the sleep-aid screen, opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class SleepHelpTest {

    @Test
    public void sleepAid() throws Exception {
        Activity main = Host.toMain();
        Host.click(main, R.id.home_sleep_aid);
        Activity aid = Host.next(main);
        // E2 -> BBE2 00 32 08 00 00 00: paused, brightness 50, volume 8, smart off, no timer, scene 0.
        SeekBar volume = aid.findViewById(R.id.voiceSB);
        SeekBar light = aid.findViewById(R.id.lightSB);
        CompoundButton smart = aid.findViewById(R.id.intelligent_mode);
        assertEquals(8, volume.getProgress());
        assertEquals(50, light.getProgress());
        assertFalse(smart.isChecked());
        assertEquals("Off", text(aid, R.id.duration));
        assertEquals(View.VISIBLE, aid.findViewById(R.id.iv_play).getVisibility());

        Host.device().clearFrames();
        HomeTest.touch(volume, 0.8f);
        assertTrue(sent("AAF20C"));
        HomeTest.touch(light, 0.5f);
        assertTrue(sent("AAF101") && sent("AAF580"));
        // Smart mode locks the timer.
        Host.click(aid, R.id.intelligent_mode);
        assertFalse(aid.findViewById(R.id.duration).isEnabled());
        Host.click(aid, R.id.duration);
        assertEquals("Smart mode is on", ShadowToast.getTextOfLatestToast());
        Host.click(aid, R.id.intelligent_mode);
        Host.click(aid, R.id.duration);
        HomeTest.click(R.id.ten_min);
        assertEquals("25 min", text(aid, R.id.duration));

        // A swipe to the next scene card plays scene 1 on the device.
        View cards = aid.findViewById(R.id.vp_card);
        float y = cards.getHeight() / 2f;
        HomeTest.drag(cards, cards.getWidth() * 0.9f, y, cards.getWidth() * 0.1f, y);
        assertTrue(sent("AAE80101"));
        assertEquals(4, SharedPreferencesUtil.getZhumianType(aid));
        assertTrue(text(aid, R.id.positionTv).contains("Rain Whispers"));
        assertEquals(View.VISIBLE, aid.findViewById(R.id.iv_suspend).getVisibility());
        Host.device().clearFrames();
        Host.click(aid, R.id.play_or_suspend);
        assertTrue(sent("AAE80000"));
        assertEquals(View.VISIBLE, aid.findViewById(R.id.iv_play).getVisibility());
        Host.click(aid, R.id.play_or_suspend);
        assertTrue(sent("AAE80101"));

        // Back sends FD: on, brightness 128, volume 12, smart off, timer 25 min, scene 1.
        Host.click(aid, R.id.back);
        assertTrue(aid.isFinishing());
        assertTrue(sent("AAFD01800C0019010000FF"));
        assertEquals("BBE201800C001901", Host.device().report("E2").substring(0, 16));
    }
}
