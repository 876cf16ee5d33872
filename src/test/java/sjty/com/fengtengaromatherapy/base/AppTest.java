/*
 * Checks what App.onCreate sets up, by running it through PhoneApp, a subclass that adds an
 * accelerometer and saves two nature picks before calling super.onCreate so the start-up code sees
 * both. The test then asserts that a CrashHandler is the default uncaught-exception handler, that
 * exactly one SjtySensorListener listens to the accelerometer, and that currNatureMap was rebuilt
 * from the saved picks, keyed by slot. Last, it reaches the main screen so the device is
 * connected, feeds two accelerometer readings and expects a frame starting AAE501.
 */
package sjty.com.fengtengaromatherapy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import sjty.com.fengtengaromatherapy.Host;
import sjty.com.fengtengaromatherapy.bean.NatureBean;
import sjty.com.fengtengaromatherapy.util.CrashHandler;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.util.SjtySensorListener;

/** What App.onCreate starts. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** The app on a phone with an accelerometer, where an earlier run saved nature picks 2 and 5. */
    public static class PhoneApp extends App {
        @Override
        public void onCreate() {
            // The sensor has to exist before super.onCreate runs, or there is no accelerometer for
            // the listener to be registered on.
            shadowOf((SensorManager) getSystemService(Context.SENSOR_SERVICE))
                    .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            // Slots 1 and 3 are saved and slot 2 is left unset, so the rebuilt map should hold
            // exactly two entries, under keys 1 and 3.
            SharedPreferencesUtil.setZhumianNature1(this, 2);
            SharedPreferencesUtil.setZhumianNature3(this, 5);
            App.currNatureMap.clear();   // a new process (the tests share one)
            super.onCreate();
        }
    }

    @Test
    @Config(application = PhoneApp.class)
    public void onCreateInstallsCrashHandlerSensorListenerAndSavedNaturePicks() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Exactly one listener shows that onCreate registers it once.
        assertEquals(1, shadow.getListeners().size());
        assertTrue(shadow.getListeners().get(0) instanceof SjtySensorListener);
        assertTrue(shadow.hasListener(shadow.getListeners().get(0), accelerometer));

        // Two entries, not three: the unset slot adds nothing, and each saved pick comes back
        // selected but not playing.
        assertEquals(2, App.currNatureMap.size());
        NatureBean first = App.currNatureMap.get(1);
        assertEquals(2, first.getIndex());
        assertTrue(first.isSelected());
        assertFalse(first.isPlay());
        assertEquals(5, App.currNatureMap.get(3).getIndex());

        // with the device connected, moving the phone sends E5 01
        Host.toMain();
        // Frames sent while reaching the main screen are dropped, so the check below only sees
        // what follows the sensor events.
        Host.device().clearFrames();
        // Resting at 9.8 on z, then 14: this change between the two readings is the movement the
        // listener must turn into E5 01.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 14f}).build());
        Host.idle();
        // The frame list is the failure message, so a miss shows what was sent instead.
        assertTrue(Host.device().frames().toString(), Host.device().frames().stream().anyMatch(f -> f.startsWith("AAE501")));
    }
}
