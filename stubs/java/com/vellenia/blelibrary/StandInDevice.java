// Stand-in for the sleep and aroma device (not available here): advertises as "My Sleep_Ble" at
// MAC, takes frames "AA tag content FF crc8" on its write characteristic (AE01 of service AE00),
// keeps what they set and answers the queries from that state on its notify characteristic
// (AE02), as "BB tag content FF crc8" (content at least 8 bytes, as in the frames):
//   FE -> BBFE switch hour min repeat smart advance aroma volume tune   (as the last FC wrote it)
//   F0 -> BBF0 on red green blue brightness rhythm spray volume led     (F1, F4, F5, E1, F7, F2, E9)
//   E2 -> BBE2 switch brightness volume smart timer scene               (FD, E8; F5, F2 shared)
//   E7 -> one BBE7 yy mm dd minutes(2 bytes) per stored night
// Frames with a wrong checksum are recorded and otherwise ignored; E0, E3, E4, E5 and EA are
// recorded only. The device's side for tests: frames(), ring() (alarm goes off: CCF3 hour min),
// addNight(...), disconnect(). Reach it with BleManager.getInstance(context).getStandInDevice().
package com.vellenia.blelibrary;

import android.bluetooth.BluetoothGatt;

import com.vellenia.blelibrary.utils.StringHexUtils;

import java.util.ArrayList;
import java.util.List;

public class StandInDevice {

    public static final String NAME = "My Sleep_Ble";
    public static final String MAC = "C0:FF:EE:00:00:01";
    static final String SERVICE_UUID = "0000AE00-0000-1000-8000-00805F9B34FB";
    static final String WRITE_UUID = "0000AE01-0000-1000-8000-00805F9B34FB";
    static final String NOTIFY_UUID = "0000AE02-0000-1000-8000-00805F9B34FB";

    private final BleManager manager;
    private BluetoothGatt gatt;
    private boolean notifying;
    private final List<String> frames = new ArrayList<>();
    private final List<String> nights = new ArrayList<>();
    private boolean ringing;

    /** FC content: switch, hour, minute, repeat, smart, advance, aroma, volume, tune. */
    private String alarm = "000700000000000A00";
    private int lightOn = 0;
    private int red = 0xFF;
    private int green = 0xFF;
    private int blue = 0xFF;
    private int brightness = 50;
    private int rhythm = 0;
    private int spray = 0;
    private int volume = 8;
    private int led = 1;
    private int aidSwitch = 0;
    private int aidSmart = 0;
    private int aidTimer = 0;
    private int aidScene = 0;

    StandInDevice(BleManager manager) {
        this.manager = manager;
    }

    /** Every frame written to the device, as upper-case hex, oldest first. */
    public List<String> frames() {
        return new ArrayList<>(frames);
    }

    public void clearFrames() {
        frames.clear();
    }

    public boolean isConnected() {
        return gatt != null;
    }

    public boolean isRinging() {
        return ringing;
    }

    /** The alarm goes off: the device tells the app with CCF3 (alarm hour, minute). */
    public void ring() {
        ringing = true;
        notifyFrame("CC", "F3", alarm.substring(2, 6));
    }

    /** Stores one night of sleep (minutes asleep) for the next E7 query. */
    public void addNight(int year, int month, int day, int minutes) {
        nights.add(StringHexUtils.ten2SixteenOfOneByte(year - 2000)
                + StringHexUtils.ten2SixteenOfOneByte(month)
                + StringHexUtils.ten2SixteenOfOneByte(day)
                + StringHexUtils.ten2SixteenOfTwoByte(minutes));
    }

    /** The device drops the connection: helpers hear disConnectedCallBack; it advertises again. */
    public void disconnect() {
        if (gatt != null) {
            BluetoothGatt dropped = gatt;
            close(dropped);
            manager.disconnected(dropped);
        }
    }

    /** The reply the device gives to the query tag (FE, F0 or E2) now, as hex. */
    public String report(String tag) {
        switch (tag) {
            case "FE":
                return frame("BB", tag, alarm);
            case "F0":
                return frame("BB", tag, hex(lightOn, red, green, blue, brightness, rhythm, spray, volume, led));
            case "E2":
                return frame("BB", tag, hex(aidSwitch, brightness, volume, aidSmart, aidTimer, aidScene));
            default:
                return null;
        }
    }

    boolean isAdvertising() {
        return gatt == null;
    }

    BluetoothGatt getGatt() {
        return gatt;
    }

    boolean accept(BluetoothGatt gatt) {
        if (this.gatt != null) {
            return false;
        }
        this.gatt = gatt;
        return true;
    }

    void close(BluetoothGatt gatt) {
        if (this.gatt == gatt) {
            this.gatt = null;
            notifying = false;
        }
    }

    boolean setNotification(BluetoothGatt gatt, String service, String characteristic, boolean enable) {
        if (gatt != this.gatt || !service.equalsIgnoreCase(SERVICE_UUID) || !characteristic.equalsIgnoreCase(NOTIFY_UUID)) {
            return false;
        }
        notifying = enable;
        return true;
    }

    boolean write(BluetoothGatt gatt, String service, String characteristic, byte[] value) {
        if (gatt != this.gatt || !service.equalsIgnoreCase(SERVICE_UUID) || !characteristic.equalsIgnoreCase(WRITE_UUID)) {
            return false;
        }
        String hex = StringHexUtils.Bytes2HexString(value);
        frames.add(hex);
        if (value.length < 4 || !hex.startsWith("AA") || (value[value.length - 2] & 0xff) != 0xFF
                || crc8(value, value.length - 1) != (value[value.length - 1] & 0xff)) {
            return true;
        }
        handle(hex.substring(2, 4), hex.substring(4, hex.length() - 4));
        return true;
    }

    private void handle(String tag, String content) {
        switch (tag) {
            case "FC":
                alarm = content.substring(0, 18);
                break;
            case "F1":
                lightOn = at(content, 0);
                break;
            case "F4":
                red = at(content, 0);
                green = at(content, 1);
                blue = at(content, 2);
                break;
            case "F5":
                brightness = at(content, 0);
                break;
            case "E1":
                rhythm = at(content, 0);
                break;
            case "E9":
                led = at(content, 0);
                break;
            case "F2":
                volume = at(content, 0);
                break;
            case "F7":
                spray = at(content, 1) == 1 ? at(content, 0) : 0;
                break;
            case "E8":
                aidSwitch = at(content, 0);
                if (aidSwitch == 1) {
                    aidScene = at(content, 1);
                }
                break;
            case "FD":
                aidSwitch = at(content, 0);
                brightness = at(content, 1);
                volume = at(content, 2);
                aidSmart = at(content, 3);
                aidTimer = at(content, 4);
                aidScene = at(content, 5);
                break;
            case "FF":
            case "E6":
                // FF 00 stops the ringing alarm, E6 01 snoozes it.
                ringing = false;
                break;
            case "FE":
            case "F0":
            case "E2":
                notifyHex(report(tag));
                break;
            case "E7":
                for (String night : nights) {
                    notifyFrame("BB", tag, night);
                }
                break;
        }
    }

    private void notifyFrame(String head, String tag, String content) {
        notifyHex(frame(head, tag, content));
    }

    private void notifyHex(String hex) {
        if (gatt != null && notifying) {
            manager.notifyValue(gatt, NOTIFY_UUID, StringHexUtils.hexStr2Bytes(hex));
        }
    }

    private static String frame(String head, String tag, String content) {
        StringBuilder builder = new StringBuilder(head).append(tag).append(content);
        while (builder.length() < 20) {
            builder.append('0');
        }
        builder.append("FF");
        byte[] bytes = StringHexUtils.hexStr2Bytes(builder.toString());
        return builder.append(StringHexUtils.ten2SixteenOfOneByte(crc8(bytes, bytes.length))).toString();
    }

    private static String hex(int... values) {
        StringBuilder builder = new StringBuilder();
        for (int value : values) {
            builder.append(StringHexUtils.ten2SixteenOfOneByte(value));
        }
        return builder.toString();
    }

    private static int at(String content, int index) {
        return StringHexUtils.sixteenStr2Ten(content.substring(index * 2, index * 2 + 2));
    }

    /** CRC-8 over the first length bytes: reflected polynomial 0x8C, start 0. */
    private static int crc8(byte[] bytes, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
            }
        }
        return crc;
    }
}
