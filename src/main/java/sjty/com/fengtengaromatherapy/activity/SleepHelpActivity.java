/*
 * Screen for the sleep-aid mode of a connected Bluetooth device. A looping card carousel picks one
 * of six scenes, two seek bars set volume and brightness, a switch and a dialog choose smart mode
 * or a manual timer, and one button plays or pauses. On each resume it asks the device for its
 * state, or restores that state from SharedPreferencesUtil when no device is found under the
 * stored "mac" key. The device's reply arrives in helper, is stored, and is shown through
 * updateUI. The isFirst flag makes the scene selection done by that restore a display-only step,
 * while later swipes send a play command. Play state is shared through App.zhumianPlayStatus, and
 * the stored sleep-aid type decides whether playback goes to the device, a URL or the nature
 * sounds in App.currNatureMap.
 */
package sjty.com.fengtengaromatherapy.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.interfaces.AnalyticDataInterface;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.bean.NatureBean;
import sjty.com.fengtengaromatherapy.data.LocationData;
import sjty.com.fengtengaromatherapy.service.MusicService;
import sjty.com.fengtengaromatherapy.util.CardTransformer;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.InfinitePagerAdapter;
import sjty.com.fengtengaromatherapy.view.InfiniteViewPager;

/**
 * 助眠页面
 */
public class SleepHelpActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    // 轮播数据源
    private List<NatureBean> list;
    /**
     * Looping carousel; its adapter wraps ViewPagerCardAdapter in InfinitePagerAdapter, and
     * selected positions are reduced with % 6 before use.
     */
    private InfiniteViewPager mViewCard;
    /**
     * This is set while the state is restored, either from a device reply or from storage, and
     * cleared after it.
     */
    private boolean isFirst = true; // 首次选中轮播条目时不发送播放指令
    private ImageView ivPlay, ivSuspend;
    private SeekBar voiceSB, lightSB;
    private Switch intelligentMode; // 智能模式开关
    private TextView duration, duration0, duration1; // 时长
    /**
     * Manual timer in minutes: 0, 15, 25, 35 or 45 from the dialog, or the value the device
     * reports in its reply.
     */
    private int manualMode = 0;
    private TextView positionTv; // 显示当前轮播的条目
    /**
     * Taken from App in onCreate and fetched again before URL or nature playback; onPageSelected
     * checks it for null before pausing.
     */
    private MusicService musicService;
    /**
     * Read from the launching Intent's "isHelpMusic" extra, defaulting to false.
     */
    public boolean isHelpMusic = false;
    /**
     * Set from the device's light-state reply, or when a user drag turns the light on; while
     * false, the first user brightness change also sends a switch-on command.
     */
    private boolean switchLight = false; //是否是开灯状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_help);
        musicService = ((App) getApplication()).getMusicService();
        initView();
        initRecy(); // 轮播初始化
        // Registered only after the views and carousel exist, because helper updates the seek bars
        // and the carousel; onDestroy removes it.
        BleManager.getInstance(getApplicationContext()).registerCallback(helper);
    }

    /**
     * 初始化轮播的条目数据源
     */
    private void initRecy() {
        list = new ArrayList<>();
        // Fills list in place; the adapter and the scene label in onPageSelected both read from it
        // afterwards.
        LocationData.setSleepGalleryData(getApplicationContext(), list);
        ViewPagerCardAdapter viewPagerCardAdapter = new ViewPagerCardAdapter();
        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(viewPagerCardAdapter);
        mViewCard = findViewById(R.id.vp_card);
        mViewCard.setAdapter(infinitePagerAdapter);
        mViewCard.setOnPageChangeListener(this);
        // Keeping two pages on each side and leaving children unclipped lets neighbouring cards
        // show beside the current one while CardTransformer styles them.
        mViewCard.setOffscreenPageLimit(2);
        mViewCard.setPageMargin(20);
        mViewCard.setClipChildren(false);
        mViewCard.setPageTransformer(true, new CardTransformer());
    }

    /**
     * 页面初始化
     */
    private void initView() {
        ivSuspend = findViewById(R.id.iv_suspend);
        ivPlay = findViewById(R.id.iv_play);
        findViewById(R.id.play_or_suspend).setOnClickListener(this);
        TextView more = findViewById(R.id.more);
        more.setOnClickListener(this);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);
        duration = findViewById(R.id.duration);
        duration.setOnClickListener(this);
        duration0 = findViewById(R.id.duration_0);
        duration1 = findViewById(R.id.duration_1);
        intelligentMode = findViewById(R.id.intelligent_mode);
        positionTv = findViewById(R.id.positionTv);
        voiceSB = findViewById(R.id.voiceSB);
        // Runs for programmatic changes too, since fromUser is not checked, so the restores in
        // updateUI and helper also send the volume to the device and store it, and show the toast
        // when no device is found.
        voiceSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //调节音量
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac"); // 获取到已连接蓝牙的Mac地址
                BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                if (instructions != null) {
                    instructions.adjustVoice(progress, null);
                }else{
                    Toast.makeText(SleepHelpActivity.this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                }
                // Stored whether or not a device was found, so updateUI can restore it without a
                // connection.
                SharedPreferencesUtil.setZhumianVolum(getApplicationContext(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        lightSB = findViewById(R.id.lightSB);
        // Brightness is stored on every change. Only a drag by the user can turn the light on
        // first, and only while switchLight says it is off. The brightness command follows 100 ms
        // later, after any switch-on command sent just before it.
        lightSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                SharedPreferencesUtil.setZhumianBrightness(getApplicationContext(), progress);
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac"); // 获取到已连接蓝牙的Mac地址
                final BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                if (fromUser && instructions != null) {
                    if (!switchLight){
                        instructions.setColourLightSwitch(true,null);
                        switchLight = true;
                    }
                }
                if (instructions != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                          instructions.setBrightness(progress, null);
                        }
                    },100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // isHelpMusic stays false when the extra is absent.
        Intent intent = getIntent();
        if (intent != null) {
            isHelpMusic = intent.getBooleanExtra("isHelpMusic", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs first, so the device query goes out or the stored state is restored before
        // the icons are set from App.zhumianPlayStatus.
        initData();
        // A stream still playing in XmPlayerManager is paused and the shared status is reset to 0,
        // so the icons below show the paused state.
        XmPlayerManager player = XmPlayerManager.getInstance(getApplicationContext());
        if (player.isPlaying()) {
            player.pause();
            App.zhumianPlayStatus = 0;
        }
        if (App.zhumianPlayStatus == 1) {
            ivPlay.setVisibility(View.GONE);
            ivSuspend.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.VISIBLE);
            ivSuspend.setVisibility(View.GONE);
        }
    }



    /**
     * 初始化页面数据
     */
    private void initData() {
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        // With a device, the query is sent now and again 100 ms later, and the screen waits for
        // helper to handle the reply. Without one, the stored state is shown at once and isFirst
        // is cleared right after, in case the restored item fires no onPageSelected.
        final BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        // 查询 获取场景、音量、亮度
        if (instructions != null) {
            instructions.getAid(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    instructions.getAid(null);
                }
            }, 100);
        } else {
            updateUI();
            isFirst = false;
        }

        //智能模式开关监听
        intelligentMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning smart mode on greys out and disables the timer text, shows the cancel
                // label and stores 1. Turning it off re-enables the text and stores 0, but keeps
                // whatever label is shown.
                if (isChecked) {
                    duration.setEnabled(false);
                    duration.setTextColor(getResources().getColor(R.color.gray));
                    duration0.setTextColor(getResources().getColor(R.color.gray));
                    duration1.setTextColor(getResources().getColor(R.color.gray));
                    duration.setText(getString(R.string.cancle1));
                    SharedPreferencesUtil.setZhumianSmartMode(getApplicationContext(), 1);
                }else{
                    duration.setEnabled(true);
                    duration.setTextColor(getResources().getColor(R.color.main_text_color));
                    duration0.setTextColor(getResources().getColor(R.color.main_text_color));
                    duration1.setTextColor(getResources().getColor(R.color.main_text_color));
                    SharedPreferencesUtil.setZhumianSmartMode(getApplicationContext(), 0);
                }
            }
        });

    }

    /**
     * 更新界面UI
     */
    private void updateUI() {
        SharedPreferencesUtil.getZhumianSwitch(getApplicationContext());
        // 从存储中 获取 UI相关的条目信息
        int zhumianBrightness = SharedPreferencesUtil.getZhumianBrightness(getApplicationContext());
        int zhumianVolum = SharedPreferencesUtil.getZhumianVolum(getApplicationContext());
        int zhuminaSmartMode = SharedPreferencesUtil.getZhumianSmartMode(getApplicationContext());
        int zhuminaManualMode = SharedPreferencesUtil.getZhumianManualMode(getApplicationContext());
        int zhumianScence = SharedPreferencesUtil.getZhumianScence(getApplicationContext());
        if (zhuminaSmartMode == 1){
            intelligentMode.setChecked(true);
            duration.setEnabled(false);
            duration.setTextColor(getResources().getColor(R.color.gray));
            duration0.setTextColor(getResources().getColor(R.color.gray));
            duration1.setTextColor(getResources().getColor(R.color.gray));
        }else{
            intelligentMode.setChecked(false);
            duration.setEnabled(true);
            duration.setTextColor(getResources().getColor(R.color.main_text_color));
            duration0.setTextColor(getResources().getColor(R.color.main_text_color));
            duration1.setTextColor(getResources().getColor(R.color.main_text_color));
            // Only the five dialog values map to a label; any other stored number leaves the label
            // as it was.
            switch (zhuminaManualMode) {
                case 0:// 取消,0
                    duration.setText(getString(R.string.cancle1));
                    break;
                case 15: // 15分钟,15
                    duration.setText(getString(R.string.adva_151));
                    break;
                case 25: // 25分钟,25
                    duration.setText(getString(R.string.adva_25));
                    break;
                case 35: // 35分钟,35
                    duration.setText(getString(R.string.adva_35));
                    break;
                case 45: // 45分钟,45
                    duration.setText(getString(R.string.adva_45));
                    break;
                default:
                    break;
            }
        }
        // Setting the item triggers `onPageSelected`, which is skipped while `isFirst` is true.
        // Both callers clear it afterwards.
        isFirst = true;
        // zhumianScence is a scene index from 0 to 5, passed straight to the looping pager with
        // smooth scrolling.
        mViewCard.setCurrentItem(zhumianScence, true);
        // These setProgress calls run the seek bar listeners, which store the values again and
        // send them to the device when one is connected.
        lightSB.setProgress(zhumianBrightness);
        voiceSB.setProgress(zhumianVolum);
    }

    /**
     * 处理点击事件
     *
     * @param v 点击的View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more: // 助眠时光
                startActivity(new Intent(this, SleepAidActivity.class));
                break;
            case R.id.duration: // 时长设置
                if(intelligentMode.isChecked()){
                    Toast.makeText(SleepHelpActivity.this, getString(R.string.smart_mode_is_started),Toast.LENGTH_SHORT).show();
                    return;
                }
                showTimeDialog(duration);
                break;
            case R.id.back: // 返回
                // onBackPressed stores the switch state and calls App.setAid before finish closes
                // the screen.
                onBackPressed();
                finish();
                break;
            case R.id.play_or_suspend: // 播放或暂停
                playOrSuspend();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the sleep-aid switch as 1 and lets App.setAid act on the stored state whenever the
        // screen is left, either by the system back action or by the back icon.
        SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 1);
        App.setAid(getApplicationContext());
    }

    /**
     * 播放或暂停
     */
    private void playOrSuspend() {
        // The stored type picks the player: 4 sends commands to the device, 2 plays the stored URL
        // through MusicService, and 1 plays the entries of App.currNatureMap. Any other value does
        // nothing. In each branch, App.zhumianPlayStatus decides between pause and play, and it is
        // flipped together with the icons.
        int zhuminaType = SharedPreferencesUtil.getZhumianType(getApplicationContext());
        if (zhuminaType == 4) {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            final BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            // If no device is found, nothing changes and the icon and status stay as they were.
            // Each command is sent now and again 200 ms later; pause sends 0 for both arguments.
            if (App.zhumianPlayStatus == 1) { // 暂停
                if (instructions != null) {
                    instructions.playZhumianMusic(0, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            instructions.playZhumianMusic(0, 0);
                        }
                    }, 200);
                    App.zhumianPlayStatus = 0;
                    ivPlay.setVisibility(View.VISIBLE);
                    ivSuspend.setVisibility(View.GONE);
                }
            } else { // 播放
                // Plays the scene last stored by onPageSelected.
                int zhumianChangjing = SharedPreferencesUtil.getZhumianChangjing(getApplicationContext());
                if (instructions != null) {
                    instructions.playZhumianMusic(1, zhumianChangjing);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            instructions.playZhumianMusic(1, zhumianChangjing);
                        }
                    }, 200);
                    App.zhumianPlayStatus = 1;
                    ivPlay.setVisibility(View.GONE);
                    ivSuspend.setVisibility(View.VISIBLE);
                }
            }
        } else if (zhuminaType == 2) {
            musicService = ((App) getApplication()).getMusicService();
            if (App.zhumianPlayStatus == 1) {
                musicService.pauseUrlPlay();
                App.zhumianPlayStatus = 0;
                ivPlay.setVisibility(View.VISIBLE);
                ivSuspend.setVisibility(View.GONE);
            } else {
                String zhumianUrl = SharedPreferencesUtil.getZhumianUrl(getApplicationContext());
                // An empty stored URL leaves the screen paused.
                if (!zhumianUrl.equalsIgnoreCase("")) {
                    musicService.playUrl(zhumianUrl);
                    App.zhumianPlayStatus = 1;
                    ivPlay.setVisibility(View.GONE);
                    ivSuspend.setVisibility(View.VISIBLE);
                }
            }
        } else if (zhuminaType == 1) {
            musicService = ((App) getApplication()).getMusicService();
            if (App.zhumianPlayStatus == 1) {
                musicService.pauseAll();
                App.zhumianPlayStatus = 0;
                ivPlay.setVisibility(View.VISIBLE);
                ivSuspend.setVisibility(View.GONE);
            } else {
                // Each stored nature entry gets its player created and started. Status and icons
                // are set inside the loop, so an empty map leaves them in the paused state.
                for (Integer key : App.currNatureMap.keySet()) {
                    int index = App.currNatureMap.get(key).getIndex();
                    musicService.createMediaPlay(index);
                    musicService.play(index);
                    App.zhumianPlayStatus = 1;
                    ivPlay.setVisibility(View.GONE);
                    ivSuspend.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 模式设置 弹窗
     *
     * @param duration 选中的设置模式 TextView
     */
    private void showTimeDialog(final TextView duration) {
        // Full-width dialog anchored at the bottom. Each option dismisses it and writes the same
        // minutes to the label, to manualMode and to storage: five_min gives 15, ten_min 25,
        // fifteen_min 35, semih 45 and tv_cancel 0. Nothing is sent to the device here.
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View inflate = View.inflate(this, R.layout.dialog_custom_layout, null);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.five_min).setOnClickListener(v -> {
            dialog.dismiss();
            duration.setText(R.string.adva_151);
            manualMode = 15;
            SharedPreferencesUtil.setZhumianManualMode(getApplicationContext(), 15);
        });
        dialog.findViewById(R.id.ten_min).setOnClickListener(v -> {
            dialog.dismiss();
            duration.setText(R.string.adva_25);
            manualMode = 25;
            SharedPreferencesUtil.setZhumianManualMode(getApplicationContext(), 25);
        });
        dialog.findViewById(R.id.fifteen_min).setOnClickListener(v -> {
            dialog.dismiss();
            duration.setText(R.string.adva_35);
            manualMode = 35;
            SharedPreferencesUtil.setZhumianManualMode(getApplicationContext(), 35);
        });
        dialog.findViewById(R.id.semih).setOnClickListener(v -> {
            dialog.dismiss();
            duration.setText(R.string.adva_45);
            manualMode = 45;
            SharedPreferencesUtil.setZhumianManualMode(getApplicationContext(), 45);
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            duration.setText(R.string.cancle1);
            manualMode = 0;
            SharedPreferencesUtil.setZhumianManualMode(getApplicationContext(), 0);
        });
    }

    /**
     * 轮播 切换回调
     *
     * @param position 切换后的所选择的条目的索引
     */
    @Override
    public void onPageSelected(final int position) {
        // position comes from the looping pager and is reduced with % 6 to a scene index; for
        // example, position 8 gives scene 2. The list must hold at least six entries for every
        // index from 0 to 5 to resolve.
        positionTv.setText(getString(R.string.zhumianchangjingxuanze) + "(" + list.get(position%6).getTitle() + " )");
        // A selection that comes from `updateUI` restoring the saved scene is shown in the label
        // but sends no play command, so opening or returning to the page does not restart the
        // device's music.
        if (isFirst) {
            isFirst = false;
            return;
        }
        // Only selections made after the restore reach here. The scene is stored, then played on
        // the device now and again 200 ms later.
        SharedPreferencesUtil.setZhumianScence(getApplicationContext(), position%6);
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        final BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if (instructions != null) {
            instructions.playZhumianMusic(1, position%6);
            ivSuspend.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    instructions.playZhumianMusic(1, position%6);
                }
            }, 200);
            // The device scene becomes the current source. The stored type becomes 4, so
            // playOrSuspend drives the device; the app's own players are paused and every nature
            // entry is marked not playing.
            App.zhumianPlayStatus = 1;
            SharedPreferencesUtil.putZhumianType(getApplicationContext(), 4);
            SharedPreferencesUtil.putZhumianChangjing(getApplicationContext(), position%6);
            if (musicService != null) {
                musicService.pauseAll();
                musicService.pauseUrlPlay();
            }
            XmPlayerManager player = XmPlayerManager.getInstance(getApplicationContext());
            if (player.isPlaying()) {
                player.pause();
            }
            for (Integer key : App.currNatureMap.keySet()) {
                App.currNatureMap.get(key).setPlay(false);
            }
        } else {
            // Without a device, only the scene index stored above changes; the icons and the
            // shared status stay as they were.
            Toast.makeText(getApplicationContext(), getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles notifications from the device. Only replies whose hex text starts with "BBE2" are
     * used. Each field is a two-character hex byte at a fixed offset, so a usable reply holds at
     * least 16 characters.
     */
    private BleCallbackHelper helper = new BleCallbackHelper() {
        @Override
        public void nofifyValueCallBack(String s, BluetoothGatt bluetoothGatt, byte[] bytes) {
            super.nofifyValueCallBack(s, bluetoothGatt, bytes);
            String value = StringHexUtils.Bytes2HexString(bytes);
            if (value.startsWith("BBE2")) {
                // Offsets in the hex text: 4–5 play switch, 6–7 brightness, 8–9 volume, 10–11
                // smart mode, 12–13 timer, 14–15 scene.
                String zhumianSwitch = value.substring(4, 6); // 助眠开关
                // 助眠亮度
                String zhumianLight = value.substring(6, 8);
                // 助眠音量
                String zhumianVoice = value.substring(8, 10);
                int zhuminLightInt = StringHexUtils.sixteenStr2Ten(zhumianLight);
                int zhuminVoiceInt = StringHexUtils.sixteenStr2Ten(zhumianVoice);
                // 助眠智能模式  01,开启  00,关闭,手动模式
                String intelligent = value.substring(10, 12);
                int intellInt = StringHexUtils.sixteenStr2Ten(intelligent);
                // 助眠手动模式   0f, 15min    19，25min    23，35min  2d, 45min   00，常开
                String timeMode = value.substring(12, 14);
                // manualMode takes the minutes directly. Following the mode table above, timer
                // byte 19 becomes 25, and updateUI then shows the 25-minute label.
                manualMode = StringHexUtils.sixteenStr2Ten(timeMode);
                // 助眠场景   00-05
                String zhumianChangjing = value.substring(14, 16);
                int zhumianChangjingInt = StringHexUtils.sixteenStr2Ten(zhumianChangjing);
                //更新音量和亮度
                voiceSB.setProgress(zhuminVoiceInt);
                lightSB.setProgress(zhuminLightInt);
                //获取当前灯的开关状态
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac"); // 获取到已连接蓝牙的Mac地址
                BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                if (instructions != null){
                    //获取彩灯开关状态
                    instructions.getLightState(new AnalyticDataInterface.ReturnDataInterface() {
                        @Override
                        public void returnValue(Object o) {
                            String lightString = o.toString();
                            String lightState = lightString.substring(4, 6);
                            if (lightState.equals("01")){
                                switchLight = true;
                            }else{
                                switchLight = false;
                            }
                        }
                        @Override
                        public void receiveComplete() {
                        }
                    });
                }
                //记录相应状态
                SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 1);
                SharedPreferencesUtil.setZhumianBrightness(getApplicationContext(), zhuminLightInt);
                SharedPreferencesUtil.setZhumianVolum(getApplicationContext(), zhuminVoiceInt);
                SharedPreferencesUtil.setZhumianManualMode(getApplicationContext(), manualMode);
                SharedPreferencesUtil.setZhumianScence(getApplicationContext(), zhumianChangjingInt);
                SharedPreferencesUtil.setZhumianSmartMode(getApplicationContext(), intellInt);
                // `updateUI` shows the state just stored. `isFirst` is true while it restores the
                // scene, so that does not trigger a play command. It is cleared at the end of this
                // branch.
                updateUI();
                // The play switch in the reply, not the local flag, sets the icons and the shared
                // status.
                if (zhumianSwitch.equalsIgnoreCase("01")) { // 播放中
                    ivPlay.setVisibility(View.GONE);
                    ivSuspend.setVisibility(View.VISIBLE);
                    App.zhumianPlayStatus = 1;
                } else { // 暂停
                    ivPlay.setVisibility(View.VISIBLE);
                    ivSuspend.setVisibility(View.GONE);
                    App.zhumianPlayStatus = 0;
                }
                isFirst = false;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the device callback stops updating this
        // screen's views after the screen is destroyed.
        BleManager.getInstance(getApplicationContext()).unRegisterCallback(helper);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 轮播条目适配器
     */
    private class ViewPagerCardAdapter extends PagerAdapter {

        /**
         * Real number of cards; onPageSelected still reduces the positions it receives with % 6.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Indexes list directly, so position must lie within the list's size.
            View view = LayoutInflater.from(SleepHelpActivity.this).inflate(R.layout.gallery_item, null);
            ImageView imageView = view.findViewById(R.id.iv_big);
            imageView.setImageResource(list.get(position).getImage());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem returned; isViewFromObject relies on that same
            // view serving as the key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

    }
}
