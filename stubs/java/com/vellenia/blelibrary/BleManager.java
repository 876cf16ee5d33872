// Stand-in for the maker's BLE library (com.vellenia.blelibrary; not available here): scans,
// connects and carries frames between the app's BaseDevice objects and the one device in reach,
// the stand-in device (StandInDevice, advertised as "My Sleep_Ble"). Every callback reaches every
// registered BleCallbackHelper, on the main thread. One manager per application.
package com.vellenia.blelibrary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.server.BleCallbackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleManager {

    private static BleManager instance;

    private final Context context;
    private final List<BleCallbackHelper> helpers = new ArrayList<>();
    private final StandInDevice device = new StandInDevice(this);
    private boolean scanning;

    private BleManager(Context context) {
        this.context = context;
    }

    public static synchronized BleManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new BleManager(application);
        }
        return instance;
    }

    /** The device in reach, for tests that play the device's side. */
    public StandInDevice getStandInDevice() {
        return device;
    }

    public void registerCallback(BleCallbackHelper helper) {
        if (!helpers.contains(helper)) {
            helpers.add(helper);
        }
    }

    public void unRegisterCallback(BleCallbackHelper helper) {
        helpers.remove(helper);
    }

    /** Reports the stand-in device once if it is advertising one of the names. */
    public void scanDevice(final String[] names) {
        scanning = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (scanning && device.isAdvertising() && Arrays.asList(names).contains(StandInDevice.NAME)) {
                    BluetoothDevice found = remoteDevice(StandInDevice.MAC);
                    for (BleCallbackHelper helper : new ArrayList<>(helpers)) {
                        helper.scanDeviceCallBack(found);
                    }
                }
            }
        });
    }

    public void stopScan() {
        scanning = false;
    }

    /** Connects to mac; only the stand-in device's address answers, any other ends in onError. */
    public void connectDevice(String mac) {
        BluetoothGatt linked = device.getGatt();
        final BluetoothGatt gatt;
        final boolean success;
        if (linked != null && linked.getDevice().getAddress().equalsIgnoreCase(mac)) {
            gatt = linked;
            success = true;
        } else {
            gatt = remoteDevice(mac).connectGatt(context, false, new BluetoothGattCallback() {
            });
            success = mac.equalsIgnoreCase(StandInDevice.MAC) && device.accept(gatt);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (BleCallbackHelper helper : new ArrayList<>(helpers)) {
                    if (success) {
                        helper.connectedSuccessCallBack(gatt);
                    } else {
                        helper.onError(gatt);
                    }
                }
            }
        });
    }

    public boolean write(BluetoothGatt gatt, String serviceUuid, String characteristicUuid, byte[] value) {
        return device.write(gatt, serviceUuid, characteristicUuid, value);
    }

    public boolean setNotification(BluetoothGatt gatt, String serviceUuid, String characteristicUuid, boolean enable) {
        return device.setNotification(gatt, serviceUuid, characteristicUuid, enable);
    }

    /** Drops the link of gatt without a disconnect callback (the app closed it). */
    public void close(BluetoothGatt gatt) {
        device.close(gatt);
    }

    /** A notification from the device: to its BaseDevice in DeviceConnectedBus, then to every helper. */
    void notifyValue(final BluetoothGatt gatt, final String uuid, final byte[] value) {
        post(new Runnable() {
            @Override
            public void run() {
                String mac = gatt.getDevice().getAddress();
                BaseDevice baseDevice = DeviceConnectedBus.getInstance(context).getDevice(mac);
                if (baseDevice != null && baseDevice.getBluetoothGatt() == gatt) {
                    baseDevice.receiveNotification(uuid, value);
                }
                for (BleCallbackHelper helper : new ArrayList<>(helpers)) {
                    helper.nofifyValueCallBack(mac, gatt, value);
                }
            }
        });
    }

    void disconnected(final BluetoothGatt gatt) {
        post(new Runnable() {
            @Override
            public void run() {
                for (BleCallbackHelper helper : new ArrayList<>(helpers)) {
                    helper.disConnectedCallBack(gatt);
                }
            }
        });
    }

    private BluetoothDevice remoteDevice(String mac) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(mac);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
