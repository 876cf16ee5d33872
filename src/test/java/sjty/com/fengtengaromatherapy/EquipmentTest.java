package sjty.com.fengtengaromatherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellenia.blelibrary.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import sjty.com.fengtengaromatherapy.util.A2dpConnectUtil;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

/** The equipment tab: the device list, pull to refresh, tap to connect and the audio (A2DP) row. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Asserts that the list holds exactly one device and joins its name and status with a bar, as
     * in "App connection|Connected"; it reads child 0, so that row must be laid out.
     */
    private static String row(Activity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View item = list.getChildAt(0);
        return ((TextView) item.findViewById(R.id.itemName)).getText() + "|" + ((TextView) item.findViewById(R.id.isSelectTv)).getText();
    }

    /** The phone's A2DP profile, no audio device connected yet (the equipment tab binds to it once per run). */
    static BluetoothA2dp phoneA2dp() {
        // The shadow proxy is registered for A2DP, and the helper's static instance is set to
        // null, so the next getInstance builds a helper that binds to this proxy instead of one
        // from an earlier test.
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        ReflectionHelpers.setStaticField(A2dpConnectUtil.class, "a2dpConnectUtil", null);
        return a2dp;
    }

    @Test
    public void deviceListRefreshConnectAndAudioRow() throws Exception {
        // This runs before toMain, so the tab binds to this empty proxy.
        BluetoothA2dp a2dp = phoneA2dp();
        Activity main = Host.toMain();
        StandInDevice device = Host.device();
        Host.click(main, R.id.lin_equipment);
        assertEquals("App connection|Connected", row(main));

        // A disconnect turns the row to "Not connected" and clears the saved mac to an empty
        // string.
        device.disconnect();
        Host.idle();
        assertEquals("App connection|Not connected", row(main));
        assertEquals("", SharedPreferencesUtil.getString(app, "mac"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.mainRl).performClick();
        Host.idle();
        assertTrue(device.isConnected());
        assertEquals("App connection|Connected", row(main));
        assertEquals(StandInDevice.MAC, SharedPreferencesUtil.getString(app, "mac"));

        // Pull to refresh: the list is rebuilt from a new scan, which finds and connects the device.
        device.disconnect();
        Host.idle();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // setRefreshing(true) first lets the test see the app turn the spinner off; the listener
        // is read from the private mListener field and called the way a real pull would call it.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        Host.idle();
        assertTrue(device.isConnected());
        assertEquals("App connection|Connected", row(main));
        assertFalse(refresh.isRefreshing());

        // The audio row: not connected opens the Bluetooth settings; then the device's audio connects.
        TextView status = main.findViewById(R.id.connectStatus);
        assertEquals("Not connected", status.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tips).getVisibility());
        // While no audio device is connected, the row opens the system Bluetooth settings.
        main.findViewById(R.id.radioBleView).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
        // A named remote device is marked connected in the A2DP proxy and then announced by an
        // ACL_CONNECTED broadcast; the tab reacts by showing "Connected" and hiding the tips.
        BluetoothDevice music = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:02");
        shadowOf(music).setName("My Sleep_Music");
        shadowOf(a2dp).addDevice(music, BluetoothProfile.STATE_CONNECTED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, music));
        Host.idle();
        assertEquals("Connected", status.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tips).getVisibility());

        // The audio helper released during a discovery can discover and be released again.
        A2dpConnectUtil audio = A2dpConnectUtil.getInstance(app);
        audio.startDiscovery();
        audio.releaseResource();
        audio.startDiscovery();
        audio.stopDiscovery();
        audio.releaseResource();
    }
}
