/*
 * One row of a device list: the scanned BluetoothDevice, a display name, an optional explicit
 * address and a connected flag.
 */
package sjty.com.fengtengaromatherapy.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 设备列表条目
 */
public class DevBean {

    private BluetoothDevice bluetoothDevice;
    private String devName;
    private String mac;
    /** 已连接 */
    private boolean selected;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    /**
     * 没有设置 mac 时取扫描到的蓝牙设备地址
     */
    public String getMac() {
        // An explicit mac wins. With mac null and a device set, the device's address is returned,
        // and with neither set the result is null.
        if (mac == null && bluetoothDevice != null) {
            return bluetoothDevice.getAddress();
        }
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
