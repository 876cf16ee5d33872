/*
 * Watches the phone's accelerometer. When the size of the acceleration jumps between two samples,
 * it sends a phone-moved instruction to the device whose MAC is saved under the "mac" preference.
 * enableSensor starts the sampling. onSensorChanged compares each sample with the previous one and
 * throttles the sends. disableSensor stops the sampling and forgets the last sample.
 */
package sjty.com.fengtengaromatherapy.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vellenia.blelibrary.DeviceConnectedBus;

import sjty.com.fengtengaromatherapy.BleToothInstructions;

/**
 * 手机加速度监听：手机被移动时通过 E5 指令告诉设备
 */
public class SjtySensorListener implements SensorEventListener {

    /** 两次采样之间加速度大小的变化超过此值（m/s²）视为移动 */
    private static final float MOVE_THRESHOLD = 1.5f;
    /** 两次发送之间的最小间隔（毫秒） */
    private static final long SEND_INTERVAL = 1000;

    private Context mContext;
    private SensorManager sensorManager;
    /**
     * Magnitude of the previous sample; -1 means none yet, because a magnitude is never negative.
     */
    private float lastValue = -1;
    private long lastSendTime;

    public SjtySensorListener(Context context) {
        mContext = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void enableSensor() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void disableSensor() {
        sensorManager.unregisterListener(this);
        // Reset so that the first sample after re-enabling is not compared with one taken before.
        lastValue = -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Length of the acceleration vector, which does not depend on how the phone is turned.
        float value = (float) Math.sqrt(x * x + y * y + z * z);
        // Example: last 9.8 and now 11.5 give a change of 1.7, above the threshold; the first
        // sample after enabling gives 0.
        float change = lastValue < 0 ? 0 : Math.abs(value - lastValue);
        lastValue = value;
        long now = System.currentTimeMillis();
        if (change > MOVE_THRESHOLD && now - lastSendTime > SEND_INTERVAL) {
            String mac = SharedPreferencesUtil.getString(mContext, "mac");
            BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(mContext).getDevice(mac);
            // If the bus returns no device for that MAC, nothing is sent and lastSendTime stays
            // the same, so the next large change tries again.
            if (instructions != null) {
                lastSendTime = now;
                instructions.sendPhoneMoveStatus(1, null);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
