// Stand-in for the maker's BLE library (com.vellenia.blelibrary; not available here): the events
// BleManager hands to every registered helper, on the main thread. Override the ones needed.
package com.vellenia.blelibrary.server;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public class BleCallbackHelper {

    /** A device whose advertised name is among the scanned names. */
    public void scanDeviceCallBack(BluetoothDevice device) {
    }

    public void connectedSuccessCallBack(BluetoothGatt gatt) {
    }

    /** The connection could not be made. */
    public void onError(BluetoothGatt gatt) {
    }

    /** The device dropped the connection. */
    public void disConnectedCallBack(BluetoothGatt gatt) {
    }

    /** A notification from the device at mac: the raw bytes. */
    public void nofifyValueCallBack(String mac, BluetoothGatt gatt, byte[] value) {
    }
}
