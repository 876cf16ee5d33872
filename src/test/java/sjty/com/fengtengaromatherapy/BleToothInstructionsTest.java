package sjty.com.fengtengaromatherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

/** The device protocol: frame layout and CRC-8 of the commands, and how the screens read BBFE and BBF0. */
@RunWith(RobolectricTestRunner.class)
public class BleToothInstructionsTest {

    /** CRC-8/MAXIM computed MSB-first with polynomial 0x31 on bit-reversed bytes, result reversed back. */
    static int crc(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= Integer.reverse(b & 0xff) >>> 24;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x31) & 0xff : (crc << 1) & 0xff;
            }
        }
        return Integer.reverse(crc) >>> 24;
    }

    /** The frame the app must write: AA tag content (padded to 8 bytes) FF crc. */
    static String frame(String tag, String content) {
        StringBuilder s = new StringBuilder("AA").append(tag).append(content);
        while (s.length() < 20) {
            s.append('0');
        }
        s.append("FF");
        return s.append(String.format("%02X", crc(bytes(s.toString())))).toString();
    }

    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** All the text the activity's views show, joined. */
    static String text(Activity activity) {
        StringBuilder s = new StringBuilder();
        collect(activity.getWindow().getDecorView(), s);
        return s.toString();
    }

    /** Waits (the server's answer comes on another thread) until the activity shows the text. */
    static void shows(Activity activity, String part) throws Exception {
        for (int i = 0; i < 50 && !text(activity).contains(part); i++) {
            Host.idle();
        }
        assertTrue(text(activity), text(activity).contains(part));
    }

    private static void collect(View view, StringBuilder s) {
        if (view instanceof TextView) {
            s.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), s);
            }
        }
    }

    @Test
    public void framesCarryLayoutAndCrc8AndRepliesAreParsed() throws Exception {
        assertEquals(0xA1, crc("123456789".getBytes(StandardCharsets.US_ASCII)));
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) Host.toMain();
        StandInDevice device = Host.device();
        BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(app).getDevice(StandInDevice.MAC);
        device.clearFrames();
        instructions.setAlarm("01", "7", "30", "0000011", "01", 10, 0, 0, 1);
        instructions.setRgbColor(255, 128, 0, null);
        instructions.sendPhoneMoveStatus(1, null);
        assertEquals(Arrays.asList("AAFC01071E03010A000001FFCF", "AAF4FF80000000000000FF48", "AAE50100000000000000FF56"),
                device.frames());
        assertEquals("AAF4FF80000000000000FF48", frame("F4", "FF8000"));

        // BBFE (switch 01, 07:30) to the home tab's label and time and to the saved alarm of the equipment tab.
        main.getAlarm();
        Host.idle();
        assertEquals("Alarm on", ((TextView) main.findViewById(R.id.clock_or)).getText().toString());
        assertEquals("07:30", ((TextView) main.findViewById(R.id.clock_time)).getText().toString());
        assertEquals("07 : 30", SharedPreferencesUtil.getString(app, "alarmTime"));
        // BBF0: spray mode 2, brightness 40, volume 12.
        instructions.setSpraySwitch(2, true, null);
        instructions.setBrightness(40, null);
        instructions.adjustVoice(12, null);
        main.getLightState();
        Host.idle();
        assertEquals("Normal mode", ((TextView) main.findViewById(R.id.equipment_off)).getText().toString());
        assertEquals(40, ((SeekBar) main.findViewById(R.id.seek_light)).getProgress());
        assertEquals(12, ((SeekBar) main.findViewById(R.id.seek_volume)).getProgress());

        // EEF1: battery at 3.6 V (tenths of a volt), charging.
        Object[] power = new Object[2];
        instructions.setPowerBack((level, charging) -> {
            power[0] = level;
            power[1] = charging;
        });
        instructions.analysisData(StandInDevice.NAME, bytes("EEF12401"));
        assertEquals(Arrays.asList(25, true), Arrays.asList(power));
    }
}
