// Stand-in for the maker's BLE library (com.vellenia.blelibrary; not available here): one
// connected device. sendCommand writes a hex frame to getWriteUUID() of getServiceUUID() and
// waits for its reply on the notify characteristic (see AnalyticDataInterface); every
// notification also goes to analysisData with the characteristic's uuid and the raw bytes.
package com.vellenia.blelibrary.base.impl;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.base.interfaces.AnalyticDataInterface;
import com.vellenia.blelibrary.base.interfaces.AnalyticDataInterface.ReturnDataInterface;
import com.vellenia.blelibrary.base.interfaces.NotificationFilsh;
import com.vellenia.blelibrary.utils.StringHexUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDevice {

    private final Context context;
    private final BluetoothGatt bluetoothGatt;
    private NotificationFilsh notificationFilsh;
    /** Commands still waiting for their reply, oldest first. */
    private final List<Waiting<?>> waitings = new ArrayList<>();

    public BaseDevice(Context context, BluetoothGatt bluetoothGatt) {
        this.context = context.getApplicationContext();
        this.bluetoothGatt = bluetoothGatt;
    }

    public abstract String getServiceUUID();

    public abstract String getWriteUUID();

    public abstract String getNotifyUUID();

    public abstract void analysisData(String uuid, byte[] data);

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public <T> void sendCommand(String hex, ReturnDataInterface<T> returnDataInterface, AnalyticDataInterface<T> analyticDataInterface) {
        if (returnDataInterface != null) {
            waitings.add(new Waiting<>(returnDataInterface, analyticDataInterface));
        }
        BleManager.getInstance(context).write(bluetoothGatt, getServiceUUID(), getWriteUUID(), StringHexUtils.hexStr2Bytes(hex));
    }

    /** Turns the notify characteristic on or off; NotificationFilsh hears when that is done. */
    public void setNotification(final boolean enable) {
        if (BleManager.getInstance(context).setNotification(bluetoothGatt, getServiceUUID(), getNotifyUUID(), enable)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (notificationFilsh != null) {
                        notificationFilsh.notificationFilsh(getNotifyUUID());
                    }
                }
            });
        }
    }

    public void setNotificationFilsh(NotificationFilsh notificationFilsh) {
        this.notificationFilsh = notificationFilsh;
    }

    /** Called by BleManager, on the main thread, for each notification of this device. */
    public void receiveNotification(String uuid, byte[] value) {
        analysisData(uuid, value);
        String hex = StringHexUtils.Bytes2HexString(value);
        for (Waiting<?> waiting : new ArrayList<>(waitings)) {
            if (waiting.takes(uuid, hex)) {
                waitings.remove(waiting);
                waiting.answer(hex);
            }
        }
    }

    private static class Waiting<T> {
        private final ReturnDataInterface<T> returnDataInterface;
        private final AnalyticDataInterface<T> analyticDataInterface;

        Waiting(ReturnDataInterface<T> returnDataInterface, AnalyticDataInterface<T> analyticDataInterface) {
            this.returnDataInterface = returnDataInterface;
            this.analyticDataInterface = analyticDataInterface;
        }

        boolean takes(String uuid, String hex) {
            return uuid.equalsIgnoreCase(analyticDataInterface.notifiUuId()) && hex.startsWith(analyticDataInterface.getTopString());
        }

        void answer(String hex) {
            returnDataInterface.returnValue(analyticDataInterface.analyticData(hex));
            returnDataInterface.receiveComplete();
        }
    }
}
