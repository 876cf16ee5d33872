package sjty.com.fengtengaromatherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sjty.com.fengtengaromatherapy.BleToothInstructionsTest.bytes;
import static sjty.com.fengtengaromatherapy.BleToothInstructionsTest.crc;
import static sjty.com.fengtengaromatherapy.BleToothInstructionsTest.frame;
import static sjty.com.fengtengaromatherapy.BleToothInstructionsTest.shows;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sjty.com.fengtengaromatherapy.activity.HelpActivity;
import sjty.com.fengtengaromatherapy.activity.RemindActivity;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.fragment.MainEquipmentFragment;
import sjty.com.fengtengaromatherapy.fragment.MainHistoryFragment;
import sjty.com.fengtengaromatherapy.fragment.MainHomeFragment;
import sjty.com.fengtengaromatherapy.fragment.MainMineFragment;
import sjty.com.fengtengaromatherapy.util.CalendarUtil;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

/** The main screen with the stand-in device, default (English) locale. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void idleCentreButton() {
        // This is a static field, so it is put back to 0 before each test; that keeps an earlier
        // test's play state out of the centre button's text.
        App.zhumianPlayStatus = 0;
    }

    @Test
    public void tabsSwitchFragmentsAndIconsAndBackTwiceExits() throws Exception {
        EquipmentTest.phoneA2dp();
        MainActivity main = (MainActivity) Host.toMain();
        // These four arrays run in step by tab index; lin_main comes last, so the home tab is
        // selected again before the back presses below.
        int[] tabs = {R.id.lin_history, R.id.lin_equipment, R.id.lin_mine, R.id.lin_main};
        int[] icons = {R.id.main_history, R.id.main_equipment, R.id.main_mine, R.id.main_main};
        int[] on = {R.mipmap.history, R.mipmap.equipment, R.mipmap.mine, R.mipmap.main};
        int[] off = {R.mipmap.history_unselect, R.mipmap.equipment_unselect, R.mipmap.mine_unselect, R.mipmap.main_unselect};
        List<Class<?>> fragments = Arrays.asList(MainHistoryFragment.class, MainEquipmentFragment.class,
                MainMineFragment.class, MainHomeFragment.class);
        for (int t = 0; t < tabs.length; t++) {
            Host.click(main, tabs[t]);
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown.add(f.getClass());
                }
            }
            assertEquals(Arrays.asList(fragments.get(t)), shown);
            for (int i = 0; i < icons.length; i++) {
                ImageView icon = main.findViewById(icons[i]);
                // After each tab click, only the clicked tab's icon may come from its selected
                // mipmap; every other icon must come from its unselected one.
                assertEquals(i == t ? on[i] : off[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        // One press asks for another; a second one after 4 s asks again; one within 4 s ends the app.
        assertEquals(-1, exitStatus(main));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper's clock by 5 s passes the 4 s window, so the next press counts
        // as a first press again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(-1, exitStatus(main));
        // Pressed right after the previous press, inside the window, so the app calls System.exit
        // with status 0.
        assertEquals(0, exitStatus(main));
    }

    /** The user comes back to the screen. */
    static void resume(Activity activity) throws Exception {
        // A pause followed by a resume runs the app's onResume work, and Host.idle then lets the
        // device's replies arrive and be handled.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Host.idle();
    }

    /** Presses back; the status the app exits with, or -1 when it doesn't exit. */
    private static int exitStatus(Activity activity) {
        // An array, so the anonymous SecurityManager can write the exit code into it.
        final int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission and turns only exit into a SecurityException that
        // records the code, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            activity.onBackPressed();
        } catch (SecurityException e) {
            // the app asked to exit
        } finally {
            // The previous manager is restored in finally, even if onBackPressed throws something
            // other than the exit exception.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @Test
    public void resumeConnectsTheDeviceAndAsksItsState() throws Exception {
        // Set to 1 beforehand, so the later assert of 0 shows that the device's BBE2 reply
        // overwrote the stored value.
        SharedPreferencesUtil.setZhumianSwitch(app, 1);
        MainActivity main = (MainActivity) Host.toMain();
        assertEquals(StandInDevice.MAC, SharedPreferencesUtil.getString(app, "mac"));
        assertTrue(DeviceConnectedBus.getInstance(app).getDevice(StandInDevice.MAC) instanceof BleToothInstructions);
        List<String> tags = new ArrayList<>();
        for (String f : Host.device().frames()) {
            byte[] b = bytes(f);
            // Each frame must start with AA and have at least 24 hex characters (12 bytes). The
            // substring picks the second-to-last byte, which must be FF.
            assertTrue(f, f.startsWith("AA") && f.length() >= 24 && f.substring(f.length() - 4, f.length() - 2).equals("FF"));
            // The last byte must equal crc over every byte before it; the & 0xff turns the signed
            // byte into 0 to 255 for the comparison.
            assertEquals(f, crc(Arrays.copyOf(b, b.length - 1)), b[b.length - 1] & 0xff);
            // The tag is the frame's second byte, characters 2 to 4 of the hex string.
            tags.add(f.substring(2, 4));
        }
        // Time first, then the alarm, light and sleep-aid queries.
        assertEquals("E0", tags.get(0));
        // The E0 frame must come first; the three queries may follow in any order.
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("FE", "F0", "E2")));
        // The first BBFE arrives before the equipment tab was ever opened; BBE2 says the sleep aid is off.
        assertEquals("07 : 00", SharedPreferencesUtil.getString(app, "alarmTime"));
        assertEquals(0, SharedPreferencesUtil.getZhumianSwitch(app));
        assertEquals("Start sleep", ((TextView) main.findViewById(R.id.begin)).getText().toString());
    }

    @Test
    public void droppedLinkReconnectsOnResumeAndSyncsTodaysDate() throws Exception {
        MainActivity main = (MainActivity) Host.toMain();
        StandInDevice device = Host.device();
        device.disconnect();
        Host.idle();
        // Idling after the disconnect lets the app handle the dropped link before the resume
        // below.
        assertFalse(device.isConnected());
        // The app has been running since yesterday.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // CalendarUtil's static calendar is set back one day, and the check below expects the
        // first frame after reconnecting to carry today's date.
        ReflectionHelpers.setStaticField(CalendarUtil.class, "calendar", yesterday);
        device.clearFrames();
        resume(main);
        assertTrue(device.isConnected());
        Calendar now = Calendar.getInstance();
        // Year is written as 4 hex digits, then month and day as 2 each; Calendar.MONTH counts
        // from 0, hence the + 1.
        String today = String.format("AAE0%04X%02X%02X", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
        assertTrue(device.frames().toString(), device.frames().get(0).startsWith(today));
    }

    /** The main screen is destroyed with work pending and opened again: the old tabs stop working and listening. */
    @Test
    public void destroyedTabsStopWorkAndListening() throws Exception {
        EquipmentTest.phoneA2dp();
        MainActivity main = (MainActivity) Host.toMain();
        Host.click(main, R.id.lin_history);
        Host.click(main, R.id.lin_equipment);
        BluetoothDevice music = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:02");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, music));
        // An idle of 0 ms runs only the work already due, so the broadcast is handled before the
        // screen is torn down.
        ShadowLooper.idleMainLooper(0, TimeUnit.MILLISECONDS);
        // The old screen's icon view is kept, so its background can still be checked after the
        // screen is destroyed.
        View icon = main.findViewById(R.id.water_mooth);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // The drawable is captured before the new history and the dropped link below; assertSame
        // later needs this very instance to be unchanged.
        Drawable shown = icon.getBackground();
        Host.device().addNight(2024, 5, 1, 480);
        Host.device().clearFrames();
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        // Exactly one E0 time frame means only the reopened screen synced the time, and the
        // destroyed one sent none.
        assertEquals(1, Host.device().frames().stream().filter(f -> f.startsWith("AAE0")).count());
        Host.click(again, R.id.lin_history);
        Host.device().disconnect();
        Host.idle();
        // The same Drawable object means the destroyed screen's tab did not react to the
        // disconnect.
        assertSame(shown, icon.getBackground());
    }

    @Test
    public void centreButtonPlaysAndStopsTheDeviceScene() throws Exception {
        SharedPreferencesUtil.putZhumianType(app, 4);
        SharedPreferencesUtil.putZhumianChangjing(app, 3);
        MainActivity main = (MainActivity) Host.toMain();
        TextView begin = main.findViewById(R.id.begin);
        StandInDevice device = Host.device();
        // Each step gives the E8 payload the click must send, and then the text that the button
        // shows after resuming; the first click plays and the second stops.
        String[][] steps = {{"0103", "Sleeping"}, {"0000", "Start sleep"}};
        for (String[] step : steps) {
            device.clearFrames();
            Host.click(main, R.id.lin_shop);
            // Frames are expected in this exact order: E8, then E3 with an empty payload, then E8
            // again with the same payload.
            assertEquals(Arrays.asList(frame("E8", step[0]), frame("E3", ""), frame("E8", step[0])), device.frames());
            // Back on the main screen, the state the device reports (BBFE, then BBE2) drives the indicator.
            resume(main);
            assertEquals(step[1], begin.getText().toString());
        }
        // After the stop, the stored sleep-aid switch must be 0.
        assertEquals(0, SharedPreferencesUtil.getZhumianSwitch(app));
    }

    @Test
    public void mineTabShowsVersionHelpAndPrivacy() throws Exception {
        Activity main = Host.toMain();
        Host.click(main, R.id.lin_mine);
        assertEquals("V1.0", ((TextView) main.findViewById(R.id.versionTextView)).getText().toString());
        Host.click(main, R.id.helpRl);
        Activity help = Host.next(main);
        assertTrue(help instanceof HelpActivity);
        shows(help, "How to use");
        // The main screen's views are still there while help is in front, so its privacy entry can
        // be clicked directly.
        Host.click(main, R.id.privacyView);
        Activity privacy = Host.next(main);
        assertEquals("1", privacy.getIntent().getStringExtra("position"));
        shows(privacy, "Privacy Policy");
    }

    @Test
    public void ringingAlarmOpensOneReminderThatStopsOrSnoozes() throws Exception {
        Activity main = Host.toMain();
        StandInDevice device = Host.device();
        // The ring is answered from the home tab first, then from the mine tab, then with the help
        // screen in front; each time exactly one reminder must start.
        Activity remind = remindOnRing(device);
        assertTrue(((TextView) remind.findViewById(R.id.time_text)).getText().toString().matches("\\d\\d:\\d\\d"));
        Host.click(remind, R.id.rippleView);
        // remindOnRing cleared the frames before ringing, so index 0 is the first frame the app
        // sent after that point.
        assertEquals(frame("FF", "00"), device.frames().get(0));
        assertFalse(device.isRinging());
        assertTrue(remind.isFinishing());

        Host.click(main, R.id.lin_mine);
        remind = remindOnRing(device);
        Host.click(remind, R.id.tanshuiBt);
        assertEquals(frame("E6", "01"), device.frames().get(0));
        assertFalse(device.isRinging());
        assertTrue(remind.isFinishing());

        Host.click(main, R.id.helpRl);
        Host.next(main);
        Host.click(remindOnRing(device), R.id.rippleView);
        assertEquals(frame("FF", "00"), device.frames().get(0));
    }

    /** Rings the device and opens the one reminder screen that the ring starts. */
    private Activity remindOnRing(StandInDevice device) throws Exception {
        device.clearFrames();
        device.ring();
        Host.idle();
        List<Intent> started = new ArrayList<>();
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        // Every intent the application recorded is drained, not just one activity's, so a ring
        // that starts the reminder twice fails the size check.
        for (Intent i = system.getNextStartedActivity(); i != null; i = system.getNextStartedActivity()) {
            started.add(i);
        }
        assertEquals(1, started.size());
        Activity remind = Host.start(started.get(0));
        assertTrue(remind instanceof RemindActivity);
        return remind;
    }
}
