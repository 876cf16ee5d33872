package sjty.com.fengtengaromatherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sjty.com.fengtengaromatherapy.HomeTest.sent;
import static sjty.com.fengtengaromatherapy.HomeTest.text;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import sjty.com.fengtengaromatherapy.activity.SleepHelpActivity;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

/** The sleep-aid screen, opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class SleepHelpTest {

    @Before
    public void reset() {
        App.currNatureMap.clear();   // a new process (the tests share one)
        App.zhumianPlayStatus = 0;
    }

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

    @Test
    public void firstReplyShowsTheDeviceState() throws Exception {
        // Stored on an earlier visit: smart mode on, scene 2; the device has smart mode off and scene 0.
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.setZhumianSmartMode(app, 1);
        SharedPreferencesUtil.setZhumianScence(app, 2);
        Activity main = Host.toMain();
        Host.click(main, R.id.home_sleep_aid);
        // The screen asks twice, 100 ms apart: only the first reply is let in.
        Activity aid = Robolectric.buildActivity(SleepHelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CompoundButton) aid.findViewById(R.id.intelligent_mode)).isChecked());
        assertEquals("Off", text(aid, R.id.duration));
        assertEquals(0, ((ViewPager) aid.findViewById(R.id.vp_card)).getCurrentItem() % 6);
    }

    @Test
    public void savedUrlPlaysAndPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putZhumianType(app, 2);
        SharedPreferencesUtil.putZhumianUrl(app, "quiet_harbor.mp3");
        Activity aid = open(Host.toMain());
        Host.click(aid, R.id.play_or_suspend);
        assertEquals(ShadowMediaPlayer.State.STARTED, SleepSoundsTest.state(SleepSoundsTest.url()));
        assertEquals(View.VISIBLE, aid.findViewById(R.id.iv_suspend).getVisibility());
        Host.click(aid, R.id.play_or_suspend);
        assertNull(SleepSoundsTest.url());
        assertEquals(View.VISIBLE, aid.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void returningPlaysNothingAgainAndALeftScreenIsReleased() throws Exception {
        Activity main = Host.toMain();
        Activity aid = open(main);
        swipe(aid, 0.1f);
        assertTrue(sent("AAE80101"));
        Host.click(aid, R.id.more);
        Activity sounds = Host.next(aid);
        // The sounds screen's carousel plays scene 0 on the device.
        swipe(sounds, -0.3f);
        assertTrue(sent("AAE80100"));
        Host.device().clearFrames();
        Host.click(sounds, R.id.back);
        // Back on the sleep aid, the device's scene 0 is shown and not played again.
        assertTrue(text(aid, R.id.positionTv).contains("Sounds of Nature"));
        assertFalse(sent("AAE801"));

        Host.click(aid, R.id.back);
        WeakReference<Activity> left = new WeakReference<>(aid);
        aid = null;
        assertTrue(released(left));
    }

    private static Activity open(Activity main) throws Exception {
        Host.click(main, R.id.home_sleep_aid);
        return Host.next(main);
    }

    /** A swipe to the next scene card, ending at the given part of the carousel's width. */
    private static void swipe(Activity activity, float to) throws Exception {
        View cards = activity.findViewById(R.id.vp_card);
        float y = cards.getHeight() / 2f;
        HomeTest.drag(cards, cards.getWidth() * 0.9f, y, cards.getWidth() * to, y);
    }

    /** True when nothing holds the screen any more once the garbage is collected. */
    static boolean released(WeakReference<Activity> screen) throws Exception {
        for (int i = 0; i < 20 && screen.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        return screen.get() == null;
    }
}
