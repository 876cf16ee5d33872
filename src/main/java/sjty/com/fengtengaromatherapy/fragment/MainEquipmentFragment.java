/*
 * Lists aroma devices that connect over BLE, scanning by the advertised name "My Sleep_Ble" and
 * showing whether a Bluetooth audio (A2DP) link is up. Scan and connection events arrive through
 * the BleManager callback object and are turned into DevBean rows held in devBeanList, which
 * ItemAdapter displays. A main-looper Handler drives the pull-to-refresh cycle: it rescans and
 * stops the scan ten seconds later. A broadcast receiver reacts to adapter and ACL events. The
 * saved "mac" preference and DeviceConnectedBus together decide whether a device already counts as
 * connected. onCreate registers the callback and the receiver, onCreateView inflates the layout,
 * onStart builds the list, and onDestroy undoes the registrations.
 */
package sjty.com.fengtengaromatherapy.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.adapter.ItemAdapter;
import sjty.com.fengtengaromatherapy.bean.DevBean;
import sjty.com.fengtengaromatherapy.util.A2dpConnectUtil;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.LoadDialog;

public class MainEquipmentFragment extends Fragment {

    private List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    /**
     * Backing list handed to ItemAdapter in initView; clearing it and then notifying the adapter
     * empties the rows on screen.
     */
    private List<DevBean> devBeanList = new ArrayList<>();
    private ItemAdapter itemAdapter;
    private SwipeRefreshLayout refreshLayout;
    private View view;
    private RecyclerView recyclerView;
    /**
     * Created lazily on registration and set back to null on unregistration, so the pair runs at
     * most once per registration.
     */
    private BluetoothStateBroadcastReceive mReceive;
    private LoadDialog loadDialog;
    /**
     * Handles three actions. When the adapter turns on, the list is cleared and a new scan starts.
     * On ACL connect or disconnect, the A2DP check is run again one second later and the status
     * views are redrawn.
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE, 0);
                    // Only STATE_ON is acted on; every other adapter state falls through and does
                    // nothing.
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON:
                            devBeanList.clear();
                            itemAdapter.notifyDataSetChanged();
                            BleManager.getInstance(getActivity()).scanDevice(new String[]{"My Sleep_Ble"});
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    // The runnable runs on the fragment's main-looper handler, so A2DP state is
                    // read one second after the broadcast rather than when it arrives. The same
                    // view logic appears in the disconnect branch and in initView.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // view is the layout stored by onCreateView, so the runnable assumes
                            // the fragment's view has already been inflated.
                            TextView tips = view.findViewById(R.id.tips);
                            TextView connectStatus = view.findViewById(R.id.connectStatus);
                            if (!A2dpConnectUtil.getInstance(getActivity()).hasA2dpConnected()) {
                                tips.setVisibility(View.VISIBLE);
                                connectStatus.setText(getString(R.string.disconnect));
                                connectStatus.setTextColor(Color.RED);
                            } else {
                                tips.setVisibility(View.GONE);
                                connectStatus.setText(getString(R.string.connected));
                                connectStatus.setTextColor(Color.WHITE);
                            }
                        }
                    }, 1000);
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextView tips = view.findViewById(R.id.tips);
                            TextView connectStatus = view.findViewById(R.id.connectStatus);
                            if (!A2dpConnectUtil.getInstance(getActivity()).hasA2dpConnected()) {
                                tips.setVisibility(View.VISIBLE);
                                connectStatus.setText(getString(R.string.disconnect));
                                connectStatus.setTextColor(Color.RED);
                            } else {
                                tips.setVisibility(View.GONE);
                                connectStatus.setText(getString(R.string.connected));
                                connectStatus.setTextColor(Color.WHITE);
                            }
                        }
                    }, 1000);
                    break;
            }
        }
    }

    /**
     * Registered with BleManager in onCreate and unregistered in onDestroy. It updates
     * itemAdapter, which initView creates in onStart.
     */
    private BleCallbackHelper helper = new BleCallbackHelper() {
        @Override
        public void scanDeviceCallBack(BluetoothDevice bluetoothDevice) {
            super.scanDeviceCallBack(bluetoothDevice);
            DevBean bean = new DevBean();
            bean.setBluetoothDevice(bluetoothDevice);
            bean.setSelected(false);
            bean.setDevName("App connection");
            // Every scan result becomes an unselected row with the fixed label "App connection".
            itemAdapter.addDevice(bean);
            String mac = SharedPreferencesUtil.getString(getActivity(), "mac");
            BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(mac);
            // No device is registered on the bus under the saved mac, for example after a
            // disconnect has cleared it. The scan is stopped first, then this scan result is
            // connected and the loading dialog is shown.
            if (instructions == null) {
                BleManager.getInstance(getActivity()).stopScan();
                BleManager.getInstance(getActivity()).connectDevice(bluetoothDevice.getAddress());
                loadDialog.show();
            }
        }

        @Override
        public void connectedSuccessCallBack(final BluetoothGatt gatt) {
            super.connectedSuccessCallBack(gatt);
            // A connect success turns off the refresh spinner and adds a selected row for the
            // connected address. Any exception raised while updating the list is printed rather
            // than rethrown.
            try {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (itemAdapter != null) {
                    addConnectedDevice(gatt.getDevice().getAddress());
                    itemAdapter.setConnectStatus(gatt.getDevice().getAddress(), true);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed outside the try block, so the dialog closes even if updating the list fails.
            loadDialog.dismiss();
        }

        @Override
        public void onError(BluetoothGatt gatt) {
            super.onError(gatt);
            // A BLE error only closes the loading dialog; the list and the saved state are left
            // unchanged.
            loadDialog.dismiss();
        }

        @Override
        public void disConnectedCallBack(BluetoothGatt gatt) {
            super.disConnectedCallBack(gatt);
            // Clearing the saved mac and the bus means the next scan result is connected
            // automatically by scanDeviceCallBack.
            SharedPreferencesUtil.putString(getActivity(), "mac", "");
            DeviceConnectedBus.getInstance(getActivity()).removeAllDevice();
            try {
                itemAdapter.setConnectStatus(gatt.getDevice().getAddress(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void nofifyValueCallBack(String mac, BluetoothGatt gatt, byte[] value) {
            super.nofifyValueCallBack(mac, gatt, value);
            StringHexUtils.Bytes2HexString(value);
        }

    };

    /**
     * Message codes for the handler. REFRESH (1) starts a scan cycle and 0 ends it.
     */
    private static final int REFRESH = 1;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    // A refresh empties the adapter, adds the connected row back if the bus still
                    // holds a device for the saved mac, and then rescans.
                    itemAdapter.clearAll();
                    //检查是否有连接
                    String mac = SharedPreferencesUtil.getString(getActivity(), "mac");
                    BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(mac);
                    if (device != null) {
                        addConnectedDevice(mac);
                    }
                    BleManager.getInstance(getActivity()).scanDevice(new String[]{"My Sleep_Ble"});
                    // Dropping any pending stop message first means repeated pulls restart the
                    // full 1000 * 10 = 10000 ms window instead of stopping early.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 1000 * 10);
                    break;
                case 0:
                    // The end of a scan cycle stops scanning and hides the spinner if it is still
                    // showing.
                    BleManager.getInstance(getActivity()).stopScan();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists. Callbacks that arrive before onStart would find
        // itemAdapter unset.
        BleManager.getInstance(getActivity()).registerCallback(helper);
        registerBluetoothReceiver();
        loadDialog = new LoadDialog(getActivity());
        loadDialog.setText(getActivity().getString(R.string.zhengzailianjie));
        loadDialog.isLoadTvShow(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so the receiver's delayed runnables and initView can look up child
        // views.
        view = inflater.inflate(R.layout.fragment_equipment, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only once. Each time it builds a fresh adapter over the same
        // devBeanList and rereads the connection state.
        initView();
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryMiddl));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(REFRESH);
            }
        });
        // The adapter shares devBeanList, so the rows it shows are the entries of that list.
        itemAdapter = new ItemAdapter(devBeanList, getActivity());
        String mac = SharedPreferencesUtil.getString(getActivity(), "mac");
        BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(mac);
        if (device != null) {
            addConnectedDevice(mac);
        }

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClick(new ItemAdapter.OnItemClick() {
            @Override
            public void onItemClick(View view, final DevBean bluetoothDevice) {
                if (bluetoothDevice == null) return;
                // A selected row is the connected device, so tapping it does nothing.
                if (bluetoothDevice.isSelected()) return;
                loadDialog.show();
                // Existing registrations are dropped and scanning is stopped before the chosen
                // device is connected. The connect call is made 500 ms later on the fragment's
                // handler.
                DeviceConnectedBus.getInstance(getActivity()).removeAllDevice();
                BleManager.getInstance(getActivity()).stopScan();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleManager.getInstance(getActivity()).connectDevice(bluetoothDevice.getMac());
                    }
                }, 500);

            }
        });

        // Sets the initial A2DP status text and colour. It uses the same rule the receiver applies
        // later.
        TextView tips = view.findViewById(R.id.tips);
        TextView connectStatus = view.findViewById(R.id.connectStatus);
        if (!A2dpConnectUtil.getInstance(getActivity()).hasA2dpConnected()) {
            tips.setVisibility(View.VISIBLE);
            connectStatus.setText(getString(R.string.disconnect));
            connectStatus.setTextColor(Color.RED);
        } else {
            tips.setVisibility(View.GONE);
            connectStatus.setText(getString(R.string.connected));
            connectStatus.setTextColor(Color.WHITE);
        }

        RelativeLayout radioBleView = view.findViewById(R.id.radioBleView);
        radioBleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Bluetooth settings only when no A2DP link exists. While one is
                // connected, the tap is ignored.
                if (!A2dpConnectUtil.getInstance(getActivity()).hasA2dpConnected()) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a row from the address alone, with no BluetoothDevice attached. It is marked selected
     * so that item clicks skip it.
     */
    private void addConnectedDevice(String mac) {
        DevBean devBean = new DevBean();
        devBean.setDevName("App connection");
        devBean.setMac(mac);
        devBean.setSelected(true);
        itemAdapter.addDevice(devBean);
    }

    /**
     * Pads to two digits: 7 gives "07", while 12 is kept as "12".
     */
    private String initTime(int g) {
        String str = "";
        if (g < 10) {
            str = "0" + g;
        } else {
            str = "" + g;
        }
        return str;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping all pending messages and delayed runnables stops late scan stops, connect calls
        // and status redraws from running after destruction.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance(getActivity()).unRegisterCallback(helper);
        unregisterBluetoothReceiver();
    }

    /**
     * Reads fixed character ranges of data: 4–6 is the switch, 6–8 the hour and 8–10 the minute. A
     * string shorter than 10 characters makes substring throw StringIndexOutOfBoundsException.
     */
    public void setAlarm(Context context, String data) {
        String sw = data.substring(4, 6);
        String hourStr = data.substring(6, 8);
        String minuteStr = data.substring(8, 10);
        boolean isOpen = true;
        // Only "01" means on; any other switch value stores false.
        if (sw.equals("01")) {
            isOpen = true;
        } else {
            isOpen = false;
        }
        SharedPreferencesUtil.putBoolean(context, "alarmSwitch", isOpen);
        // The hour and minute are stored zero-padded around " : ". For example, an hour of 9 and a
        // minute of 30 are stored as "09 : 30".
        SharedPreferencesUtil.putString(context, "alarmTime", initTime(StringHexUtils.sixteenStr2Ten(hourStr)) + " : " + initTime(StringHexUtils.sixteenStr2Ten(minuteStr)));
        String mac = SharedPreferencesUtil.getString(context, "mac");
        BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(context).getDevice(mac);
        if (device != null) {
            device.getAid(null);
        }
    }

    private void registerBluetoothReceiver() {
        if (mReceive == null) {
            mReceive = new BluetoothStateBroadcastReceive();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // 监听蓝牙开关状态
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED); // 监听蓝牙连接状态
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);// 监听蓝牙断开状态
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        // Registered on the hosting activity, so unregistration must use the same activity. The
        // two are paired through onCreate and onDestroy.
        getActivity().registerReceiver(mReceive, filter);
    }

    private void unregisterBluetoothReceiver() {
        if (mReceive != null) {
            getActivity().unregisterReceiver(mReceive);
            // Resetting the field prevents a second unregisterReceiver call, which Android rejects
            // with IllegalArgumentException for a receiver that is not registered.
            mReceive = null;
        }

    }
}
