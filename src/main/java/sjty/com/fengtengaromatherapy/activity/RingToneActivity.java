/*
 * Lets the user pick an alarm ring tone, previewing it on the connected Bluetooth device. The list
 * from LocationData.getClockRing feeds a SleepAidRecyclerAdapter. Both click callbacks look up the
 * device by the MAC stored in preferences, toggle the preview with playMusic, and remember the
 * chosen ring number in clockPosition. The save button stores that number under
 * "localMusicAlarms". The back arrow, system back and destruction each send playMusic(0, 0) to the
 * device.
 */
package sjty.com.fengtengaromatherapy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.vellenia.blelibrary.DeviceConnectedBus;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.adapter.SleepAidRecyclerAdapter;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.bean.SleepAidBean;
import sjty.com.fengtengaromatherapy.data.LocationData;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

public class RingToneActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SleepAidRecyclerAdapter adapter;
    /**
     * The select and ivPlay flags are changed in place on these same bean objects. After each tap
     * the list is handed back to the adapter through upData.
     */
    private List<SleepAidBean> ringTonelist;
    /**
     * Holds the device ring number of the last tapped row, which is position + 6, so the first row
     * maps to ring 6. It stays 0 until a row is tapped, and in that case 0 is what the save button
     * stores.
     */
    private int clockPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_tone);
        initView();
        initData();
    }

    private void initData() {
        ringTonelist = new ArrayList<>();
        ringTonelist = LocationData.getClockRing(getApplicationContext());
        adapter = new SleepAidRecyclerAdapter(ringTonelist, this,true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SleepAidRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SleepAidBean localMusic, int position) {
                // Each tap re-reads the MAC and asks DeviceConnectedBus for the device. If the
                // device is no longer connected, the user sees the toast and no row state changes.
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                if (device == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
                    return;
                }
                SleepAidBean sleepAidBean = ringTonelist.get(position);
                // This is read before the loop below, which clears every ivPlay flag. The saved
                // value decides whether this tap stops or starts the preview.
                boolean SelectPlay = ringTonelist.get(position).getIvPlay();
                for (SleepAidBean bean : ringTonelist) {
                    bean.setSelect(false);
                    bean.setIvPlay(false);
                }
                //播放曲目
                // Phone-side playback through musicService is paused before every device command.
                musicService.pauseUrlPlay();
                // Tapping the row that is already previewing sends playMusic(0, position), leaving
                // the row selected but not playing. Any other row starts playing with playMusic(1,
                // position + 6); for example, row 2 plays ring 8.
                if (SelectPlay) {
                    ringTonelist.get(position).setIvPlay(false);
                    device.playMusic(0, position);
                } else {
                    //设备上的铃声编号从6开始，即 position + 6
                    device.playMusic(1, position + 6);
                    ringTonelist.get(position).setIvPlay(true);
                }
                sleepAidBean.setSelect(true);
                ringTonelist.set(position, sleepAidBean);
                adapter.upData(ringTonelist);
                // This is set on both branches, so stopping a preview still keeps that row as the
                // choice to save.
                clockPosition = position + 6;
            }

            @Override
            public void onPlayItemClick(View view, SleepAidBean localMusic, int position) {
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                if (device == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
                    return;
                }
                //列出状态全部取消
                //播放更改状态
                boolean SelectPlay = ringTonelist.get(position).getIvPlay();
                for (SleepAidBean sleepAidBean : ringTonelist) {
                    sleepAidBean.setSelect(false);
                    sleepAidBean.setIvPlay(false);
                }
                musicService.pauseUrlPlay();
                ringTonelist.get(position).setSelect(true);
                if (SelectPlay) {
                    ringTonelist.get(position).setIvPlay(false);
                    device.playMusic(0, position);
                } else {
                    device.playMusic(1, position + 6);
                    ringTonelist.get(position).setIvPlay(true);
                }
                adapter.upData(ringTonelist);
                clockPosition = position + 6;
            }
        });

    }

    private void initView() {
        recyclerView = findViewById(R.id.sleep_aid_recycler);
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is disabled, so the list cannot be reloaded by dragging down.
        refreshLayout.setEnableRefresh(false);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the stop command below still runs.
                // playMusic(0, 0) halts any preview on the device.
                finish();
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                if (device != null) {
                    device.playMusic(0, 0);
                }
            }
        });
        Button ring_preservation = findViewById(R.id.ring_preservation);
        ring_preservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes whether or not saving succeeds. With no connected device, the
                // toast shows and clockPosition is not written.
                finish();
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                if (device == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stores the device ring number (position + 6), not the list index.
                SharedPreferencesUtil.putInt(getApplicationContext(), "localMusicAlarms", clockPosition);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the stop command again here so the device preview is halted however the activity
        // ends, even though both back paths already sent it.
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if (device != null) {
            device.playMusic(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, this sends the same device stop command as the back
        // arrow does.
        super.onBackPressed();
        finish();
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if (device != null) {
            device.playMusic(0, 0);
        }
    }
}
