// Stand-in for the maker's BLE library (com.vellenia.blelibrary; not available here): the app's
// connected devices, by mac address. One bus per application.
package com.vellenia.blelibrary;

import android.content.Context;

import com.vellenia.blelibrary.base.impl.BaseDevice;

import java.util.HashMap;
import java.util.Map;

public class DeviceConnectedBus {

    private static DeviceConnectedBus instance;

    private final Context context;
    private final Map<String, BaseDevice> devices = new HashMap<>();

    private DeviceConnectedBus(Context context) {
        this.context = context;
    }

    public static synchronized DeviceConnectedBus getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new DeviceConnectedBus(application);
        }
        return instance;
    }

    /** Null when no device is kept under mac (also for "" and null). */
    public BaseDevice getDevice(String mac) {
        return devices.get(mac);
    }

    public void addDevice(BaseDevice device) {
        devices.put(device.getBluetoothGatt().getDevice().getAddress(), device);
    }

    /** Forgets every device and closes its connection. */
    public void removeAllDevice() {
        for (BaseDevice device : devices.values()) {
            BleManager.getInstance(context).close(device.getBluetoothGatt());
        }
        devices.clear();
    }
}
