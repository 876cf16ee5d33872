/*
 * Singleton that obtains the Bluetooth A2DP profile proxy and listens for bond-state broadcasts.
 * getInstance builds it with the application context, and the constructor at once requests the
 * proxy, which arrives asynchronously in mListener, and registers the receiver. When a bond
 * completes and DeviceConnectedBus holds no device under the MAC saved in preferences as "mac",
 * the OnA2dpListener is notified. hasA2dpConnected checks the proxy's connected devices by name,
 * and releaseResource unregisters the receiver and closes the proxy.
 */
package sjty.com.fengtengaromatherapy.util;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.vellenia.blelibrary.DeviceConnectedBus;

import java.lang.reflect.Method;
import java.util.List;

import sjty.com.fengtengaromatherapy.BleToothInstructions;

/**
 * desc   : 音频连接
 */

public class A2dpConnectUtil {

    private BluetoothAdapter mBluetooth;
    /**
     * Null until onServiceConnected delivers the proxy, and null again after the service
     * disconnects or releaseResource runs; hasA2dpConnected returns false while it is null.
     */
    private BluetoothA2dp bluetoothA2dp;

    private Context context;
    private OnA2dpListener listener;
    private BluetoothDevice mConnectDevice;

    private static A2dpConnectUtil a2dpConnectUtil;

    /**
     * Stores the application context, so the singleton does not keep an activity alive; the
     * context passed on later calls is ignored.
     */
    public static A2dpConnectUtil getInstance(Context context) {
        if (a2dpConnectUtil == null) {
            a2dpConnectUtil = new A2dpConnectUtil(context.getApplicationContext());
        }
        return a2dpConnectUtil;
    }


    private A2dpConnectUtil(Context context) {
        this.context = context;
        register();
    }

    /**
     * Calls BluetoothA2dp.connect through reflection; any failure, including a proxy that has not
     * arrived yet, is printed and swallowed.
     */
    private void connectA2dp(BluetoothDevice device) {
        try {
            Log.d("a2dp", "------------连接音频蓝牙-------");
            // connect 是隐藏方法，只能通过反射调用
            Method method = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
            method.invoke(bluetoothA2dp, device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Profile callbacks arrive some time after getProfileProxy, so bluetoothA2dp stays null for a
     * short while after construction.
     */
    private BluetoothProfile.ServiceListener mListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.A2DP) {
                bluetoothA2dp = null;
            }
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.A2DP) {
                bluetoothA2dp = (BluetoothA2dp) proxy;
            }
        }
    };

    /**
     * Called once from the constructor; the receiver stays registered on the application context
     * until releaseResource.
     */
    private void register() {
        mBluetooth = BluetoothAdapter.getDefaultAdapter();
        mBluetooth.getProfileProxy(context, mListener, BluetoothProfile.A2DP);
        context.registerReceiver(a2dpBroadcast, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }


    private BroadcastReceiver a2dpBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            intent.getExtras();
            String macAddress = SharedPreferencesUtil.getString(context, "mac");
            // Bond events are acted on only when no device is registered under the saved MAC.
            BleToothInstructions connectedDevice = (BleToothInstructions) DeviceConnectedBus.getInstance(context).getDevice(macAddress);
            if (connectedDevice == null) {
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    switch (remoteDevice.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            Log.d("BlueToothTestActivity", "取消配对");
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Log.d("BlueToothTestActivity", "正在配对......");
                            break;
                        // Only a completed bond reaches the listener; BOND_NONE and BOND_BONDING
                        // are just logged.
                        case BluetoothDevice.BOND_BONDED:
                            Log.d("BlueToothTestActivity", "完成配对");
                            Log.i("ma", "------------------matches");
                            if (listener != null) {
                                listener.onA2dpBonded();
                            }
                            break;
                    }
                }
            }
        }

    };

    /**
     * Cancels a running discovery, then unregisters the receiver and nulls it so a second call
     * skips unregisterReceiver, which throws for a receiver that is no longer registered. The
     * singleton itself is kept, so a later getInstance returns an instance with neither receiver
     * nor proxy.
     */
    public void releaseResource() {
        if (mBluetooth.isDiscovering()) {
            mBluetooth.cancelDiscovery();
        }
        if (a2dpBroadcast != null) {
            context.unregisterReceiver(a2dpBroadcast);
            a2dpBroadcast = null;
        }
        if (bluetoothA2dp != null) {
            if (mBluetooth != null) {
                mBluetooth.closeProfileProxy(BluetoothProfile.A2DP, bluetoothA2dp);
            }
            bluetoothA2dp = null;
        }
    }

    public interface OnA2dpListener {
        void onA2dpBonded();

    }

    /**
     * Discovery runs on the default adapter; releaseResource also cancels a discovery that is
     * still running.
     */
    public void startDiscovery() {
        mBluetooth.startDiscovery();
    }

    public void stopDiscovery() {
        mBluetooth.cancelDiscovery();
    }

    public void setOnA2dpListener(OnA2dpListener listener) {
        this.listener = listener;
    }

    /**
     * A device counts only if its name equals one fixed name, ignoring case; addresses are not
     * compared.
     */
    public boolean hasA2dpConnected() {
        if (bluetoothA2dp != null) {
            List<BluetoothDevice> devices = bluetoothA2dp.getConnectedDevices();
            for (BluetoothDevice device : devices) {
                String name = device.getName();
                Log.i("a2dp", "------------=" + name);
                if ("My Sleep_Music".equalsIgnoreCase(name)) {
                    return true;
                }

            }
        }

        return false;
    }
}
