/*
 * Runs the app's main screen: a bottom bar switches four tab fragments inside one frame, and a
 * centre button starts or stops sleep playback in one of several ways chosen by a stored type.
 * Each onResume registers a Bluetooth callback and scans by device name. The first device found in
 * a scan is connected, wrapped in a BleToothInstructions, registered in DeviceConnectedBus and its
 * MAC saved, so later device commands look it up by that MAC. Once notifications are ready the
 * device gets a time sync followed by staggered state queries, and incoming notifications are
 * routed by hex prefix to the home and equipment fragments or to the centre button. Playback state
 * is shared through the static App.zhumianPlayStatus and the persisted sleep switch in
 * SharedPreferences, which the click handler, the notification handler and onRestart all read or
 * write.
 */
package sjty.com.fengtengaromatherapy;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.interfaces.NotificationFilsh;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

import sjty.com.fengtengaromatherapy.activity.AgreementActivity;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.data.loadimage.AsyncImageLoader;
import sjty.com.fengtengaromatherapy.fragment.MainEquipmentFragment;
import sjty.com.fengtengaromatherapy.fragment.MainHistoryFragment;
import sjty.com.fengtengaromatherapy.fragment.MainHomeFragment;
import sjty.com.fengtengaromatherapy.fragment.MainMineFragment;
import sjty.com.fengtengaromatherapy.service.MusicService;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.LoadDialog;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaActivity;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaAlbumActivity;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaGetNetData;

/**
 * Implements OnClickListener so one onClick serves all five bottom-bar containers registered in
 * initView.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linMain;
    private LinearLayout linHistory;
    private LinearLayout linShop;
    private LinearLayout linEquipment;
    private LinearLayout linMine;
    FrameLayout mFrameLayout;
    /**
     * Fragment currently shown in the frame; switchFragment compares against it by reference and
     * hides it before showing the next one.
     */
    private Fragment mFragment;

    private ImageView ivMain;
    private ImageView ivHistory;
    private CircleImageView ivShop;
    private ImageView ivEquipment;
    private ImageView ivMine;

    private static final int REQUEST_ENABLE_BT = 1;
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    private String[] positioningCore;
    private LocationManager lm;
    private static final int LOCATION = 2;

    /**
     * Devices seen during the current scan; scanBle empties it and the scan callback only acts
     * while it is empty, so it works as a one-shot gate per scan.
     */
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
    private LoadDialog loadDialog;
    private XmPlayerManager xmPlayerManager;
    private AsyncImageLoader loader;
    private MainHomeFragment mMainHomeFragment;
    private MainHistoryFragment mMainHistoryFragment;
    private MainEquipmentFragment mMainEquipmentFragment;
    private MainMineFragment mMainMineFragment;
    private App app;
    private MusicService musicService;
    /**
     * Set by the first back press and cleared by mHandler after the delay, so a second press exits
     * only within that window.
     */
    private boolean exit;

    private int BACK_KEY = 100;
    private TextView tvBegin;
    /**
     * Runs on the main looper; only a BACK_KEY message clears the exit flag, and other message
     * codes are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BACK_KEY) {
                exit = false;
            }
        }
    };

    Dialog agreementDialog;
    public boolean isHelpMusic = false;


    /**
     * Creates all four tab fragments once so later tab switches reuse them; only the home fragment
     * is added now, and the database is opened before the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepared here with the connecting text but shown only when a scanned device starts
        // connecting.
        loadDialog = new LoadDialog(this);
        loadDialog.setText(getString(R.string.zhengzailianjie));
        loadDialog.isLoadTvShow(true);
        LitePal.getDatabase();
        setContentView(R.layout.activity_main);
        mMainHomeFragment = new MainHomeFragment();
        mMainHistoryFragment = new MainHistoryFragment();
        mMainEquipmentFragment = new MainEquipmentFragment();
        mMainMineFragment = new MainMineFragment();

        initView();
        // Hide and show inside the same transaction leave the home fragment visible, and storing
        // it in mFragment lets the first tab switch hide it.
        getSupportFragmentManager().beginTransaction().add(R.id.frame, mMainHomeFragment).hide(mMainHomeFragment).show(mMainHomeFragment).commit();
        ivMain.setImageResource(R.mipmap.main);
        mFragment = mMainHomeFragment;
        app = (App) getApplication();
        // The shop button handler reads the service from the application again, and each call on
        // it is guarded by a null check.
        musicService = app.getMusicService();
        xmPlayerManager = XmPlayerManager.getInstance(getApplicationContext());

    }

    /**
     * Clears the found list before scanning so the callback treats the next match as the first;
     * scanning is filtered by the given name array.
     */
    public void scanBle() {
        bluetoothDevices.clear();
        BleManager.getInstance(this).scanDevice(new String[]{"My Sleep_Ble"});
    }

    /**
     * Registers the callback before scanning so scan results reach helper; the centre button shows
     * the current album cover only for type 3, otherwise the default drawable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BleManager.getInstance(this).registerCallback(helper);

        scanBle();
        int zhumianType = SharedPreferencesUtil.getZhumianType(getApplicationContext());
        if (zhumianType == 3) {//显示当前的音乐封面图片
            getXimalayaCurrPlayInfo();
        } else {
            ivShop.setImageResource(R.drawable.shop_unselect);
        }
        //判断闹钟的状态
        getAlarm();

        // The light-state query is posted 100 ms after the alarm query instead of being sent in
        // the same step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getLightState();
            }
        }, 100);

        // The agreement dialog appears only for a Chinese locale and only until the saved status
        // becomes non-zero, which okBt sets to 1.
        if (isZh()) {
            if (SharedPreferencesUtil.getUserAgarmentStatus(getApplicationContext()) == 0) {
                userAgreementDialog();
            }
        }
    }


    /**
     * Restores the centre button from the persisted switch when returning to this activity:
     * sleeping text and a rotating icon need both switch value 1 and a registered device for the
     * saved MAC; otherwise the start text is shown and any animation is stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if (SharedPreferencesUtil.getZhumianSwitch(getApplicationContext()) == 1 && device !=null ) {
            tvBegin.setText(getString(R.string.zhengzaishuijiao));
            tvBegin.setTextColor(getResources().getColor(R.color.main_text_color));
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            ivShop.startAnimation(operatingAnim);
        } else {
            tvBegin.setText(getString(R.string.start_sleep));
            tvBegin.setTextColor(getResources().getColor(R.color.main_text_color));
            ivShop.clearAnimation();
        }
    }

    /**
     * Like the helpers below, looks up the connected device by the saved MAC and sends one
     * request, passing null; with no device for that MAC nothing is sent.
     */
    public void getAlarm() {
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if (device != null) {
            device.getAlarm(null);
        }
    }

    public void getLightState() {
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if (device != null) {
            device.getLightState(null);
        }
    }

    public void syncTime() {
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if (device != null) {
            device.setTime(null);
        }
    }

    /**
     * Called last in the post-connection sequence, 450 ms after notifications are ready.
     */
    public void getZhumianStatus() {
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if (device != null) {
            device.getAid(null);
        }
    }

    /**
     * Binds views and makes this activity the click listener for all five bar containers; the shop
     * icon tag starts as false.
     */
    private void initView() {
        tvBegin = findViewById(R.id.begin);
        ivMain = findViewById(R.id.main_main);
        ivHistory = findViewById(R.id.main_history);
        ivShop = findViewById(R.id.main_shop);
        ivEquipment = findViewById(R.id.main_equipment);
        ivMine = findViewById(R.id.main_mine);
        mFrameLayout = findViewById(R.id.frame);

        linMain = findViewById(R.id.lin_main);
        linMain.setOnClickListener(this);
        linHistory = findViewById(R.id.lin_history);
        linHistory.setOnClickListener(this);
        linShop = findViewById(R.id.lin_shop);
        linShop.setOnClickListener(this);
        linEquipment = findViewById(R.id.lin_equipment);
        linEquipment.setOnClickListener(this);
        linMine = findViewById(R.id.lin_mine);
        linMine.setOnClickListener(this);
        ivShop.setTag(false);
    }

    /**
     * Tab clicks reset all four tab icons through switchFragment and then set the chosen one's
     * selected icon; the shop button instead toggles sleep playback and, on most paths, ends with
     * App.startSleep.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_main:
                switchFragment(mMainHomeFragment);
                ivMain.setImageResource(R.mipmap.main);
                break;

            case R.id.lin_history:
                switchFragment(mMainHistoryFragment);
                ivHistory.setImageResource(R.mipmap.history);
                break;

            case R.id.lin_equipment:
                switchFragment(mMainEquipmentFragment);
                ivEquipment.setImageResource(R.mipmap.equipment);
                break;

            case R.id.lin_mine:
                switchFragment(mMainMineFragment);
                ivMine.setImageResource(R.mipmap.mine);
                break;
            case R.id.lin_shop:
                // The stored type chooses the playback path; in each path App.zhumianPlayStatus
                // equal to 1 means on, so a click turns it off, and any other value turns it on,
                // with the persisted switch written to match the new state.
                final int zhumianType = SharedPreferencesUtil.getZhumianType(getApplicationContext());
                if (isZh()) {
                    if (zhumianType == 4) {
                        // Type 4 sends the command through the Bluetooth device; play status is
                        // changed only when a device is found for the saved MAC, while the switch
                        // is written either way, and XimalayaActivity opens afterwards.
                        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                        final BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                        //当前工作是开启
                        if (App.zhumianPlayStatus == 1) {
                            if (bleToothInstructions != null) {
                                // Each device command is sent once now and again after 200 ms,
                                // both times with the same arguments.
                                bleToothInstructions.playZhumianMusic(0, 0);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bleToothInstructions.playZhumianMusic(0, 0);
                                    }
                                }, 200);
                                App.zhumianPlayStatus = 0;
                            }
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 0);
                        } else {
                            // The stored scene position is passed with the start command, e.g. a
                            // saved position of 2 gives playZhumianMusic(1, 2) twice.
                            final int position = SharedPreferencesUtil.getZhumianChangjing(getApplicationContext());
                            if (bleToothInstructions != null) {
                                bleToothInstructions.playZhumianMusic(1, position);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bleToothInstructions.playZhumianMusic(1, position);
                                    }
                                }, 200);
                                App.zhumianPlayStatus = 1;
                            }
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 1);
                        }
                        startActivity(new Intent(MainActivity.this, XimalayaActivity.class));
                    } else if (zhumianType == 3) {
                        // Type 3 needs a saved album; with album_Index still at its default of -1
                        // the album list screen opens and the early return skips App.startSleep.
                        int albumIndex = SharedPreferencesUtil.getInt(getApplicationContext(), "album_Index", -1);
                        if (albumIndex != -1) {
                            String album_id = SharedPreferencesUtil.getString(getApplicationContext(), "album_id");
                            String albumSort = SharedPreferencesUtil.getString(getApplicationContext(), "albumSort");
                            String albumTitleName = SharedPreferencesUtil.getString(getApplicationContext(), "albumTitleName");
                            Intent intent = new Intent(MainActivity.this, XimalayaAlbumActivity.class);
                            Bundle bundle = new Bundle();
                            // album_id must hold a decimal number for Long.valueOf; isPlay is 0
                            // when the player is currently playing and 1 otherwise, and the switch
                            // is saved to the same value, so the album screen receives the toggled
                            // state.
                            bundle.putLong("album_id", Long.valueOf(album_id));
                            bundle.putString("sort", albumSort);
                            bundle.putString("titleName", albumTitleName);
                            boolean isPlaying = XmPlayerManager.getInstance(getApplicationContext()).isPlaying();
                            if (isPlaying) {
                                bundle.putInt("isPlay", 0);
                                SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 0);
                            } else {
                                bundle.putInt("isPlay", 1);
                                SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 1);
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, XimalayaActivity.class);
                            startActivity(intent);
                            return;
                        }
                    } else if (zhumianType == 2) {
                        // Type 2 plays a stored URL through the music service, fetched from the
                        // application on every click; an empty URL starts nothing and leaves play
                        // status unchanged, though the switch is still saved as 1.
                        App application = (App) getApplication();
                        musicService = application.getMusicService();
                        if (App.zhumianPlayStatus == 1) {
                            if (musicService != null) {
                                musicService.pauseUrlPlay();
                            }
                            App.zhumianPlayStatus = 0;
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 0);
                        } else {
                            String url = SharedPreferencesUtil.getZhumianUrl(getApplicationContext());
                            if (!url.equalsIgnoreCase("")) {
                                if (musicService != null) {
                                    musicService.playUrl(url);
                                }
                                App.zhumianPlayStatus = 1;
                            }
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 1);
                        }
                    } else if (zhumianType == 1) {
                        // Type 1 reuses the cached service and fetches it from the application
                        // only when the field is null.
                        App application = (App) getApplication();
                        if (musicService == null) {
                            musicService = application.getMusicService();
                        }
                        if (App.zhumianPlayStatus == 1) {
                            if (musicService != null) {
                                musicService.pauseAll();
                            }
                            App.zhumianPlayStatus = 0;
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 0);
                        } else {
                            // Starting marks every entry of App.currNatureMap as playing and
                            // restarts it at its saved index; play status becomes 1 only if the
                            // map has at least one entry, so an empty map leaves it unchanged.
                            for (int natureId : App.currNatureMap.keySet()) {
                                App.currNatureMap.get(natureId).setPlay(true);
                                int currentPosition = App.currNatureMap.get(natureId).getIndex();
                                if (musicService != null) {
                                    if (musicService != null) {//防止出现空指针异常
                                        musicService.createMediaPlay(currentPosition);
                                        musicService.play(currentPosition);
                                    }
                                }
                                App.zhumianPlayStatus = 1;
                            }
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 1);
                        }
                        Intent intent = new Intent(MainActivity.this, XimalayaActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // Outside a Chinese locale the same toggles run without opening
                    // XimalayaActivity, and type 3 has no branch, so a type 3 click only reaches
                    // App.startSleep.
                    if (zhumianType == 4) {
                        // The check here tests for not on first, the reverse order of the Chinese
                        // branch, but the outcomes of each state match.
                        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                        final BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                        //当前工作未开启
                        if (App.zhumianPlayStatus != 1) {
                            final int position = SharedPreferencesUtil.getZhumianChangjing(getApplicationContext());
                            if (bleToothInstructions != null) {
                                bleToothInstructions.playZhumianMusic(1, position);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bleToothInstructions.playZhumianMusic(1, position);
                                    }
                                }, 200);
                                App.zhumianPlayStatus = 1;
                            }
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 1);
                        } else {
                            if (bleToothInstructions != null) {
                                bleToothInstructions.playZhumianMusic(0, 0);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bleToothInstructions.playZhumianMusic(0, 0);
                                    }
                                }, 200);
                                App.zhumianPlayStatus = 0;
                            }
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 0);
                        }
                    } else if (zhumianType == 1) {
                        // Fetches the service from the application on every click, unlike the
                        // Chinese type 1 path.
                        App application = (App) getApplication();
                        musicService = application.getMusicService();
                        if (App.zhumianPlayStatus == 1) {
                            if (musicService != null) {
                                musicService.pauseAll();
                            }
                            App.zhumianPlayStatus = 0;
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 0);
                        } else {
                            for (int natureId : App.currNatureMap.keySet()) {
                                App.currNatureMap.get(natureId).setPlay(true);
                                int currentPosition = App.currNatureMap.get(natureId).getIndex();
                                if (musicService != null) {
                                    if (musicService != null) {//防止出现空指针异常
                                        musicService.createMediaPlay(currentPosition);
                                        musicService.play(currentPosition);
                                    }
                                }
                                App.zhumianPlayStatus = 1;
                            }
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 1);
                        }
                    } else if (zhumianType == 2) {
                        App application = (App) getApplication();
                        musicService = application.getMusicService();
                        if (App.zhumianPlayStatus == 1) {
                            if (musicService != null) {
                                musicService.pauseUrlPlay();
                            }
                            App.zhumianPlayStatus = 0;
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 0);
                        } else {
                            String url = SharedPreferencesUtil.getZhumianUrl(getApplicationContext());
                            if (!url.equalsIgnoreCase("")) {
                                if (musicService != null) {
                                    musicService.playUrl(url);
                                }
                                App.zhumianPlayStatus = 1;
                            }
                            SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 1);
                        }
                    }
                }
                // Runs after every toggle path, including types with no branch of their own.
                App.startSleep(getApplicationContext());
                break;
        }
    }

    /**
     * Compares only the language code of the current configuration's locale, e.g. "zh" gives true
     * and "en" gives false, regardless of country.
     */
    public boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * Exact equality scan from the start; returns false for an empty array.
     */
    public boolean isContains(String[] strs, String substr) {
        for (String st : strs) {
            if (st.equals(substr)) {
                return true;
            }
        }
        return false;
    }

    private LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                updateView(location);
            } catch (SecurityException e) {

            }

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {

            updateView(location);
        }
    };

    /*
     * 根据经纬度获得城市名称
     */
    private void updateView(Location newLocation) {
        Geocoder gc = new Geocoder(this);
        if (newLocation != null) {
            try {
                lm.removeUpdates(locationListener);
                List<Address> result = gc.getFromLocation(newLocation.getLatitude(), newLocation.getLongitude(), 1);
                if (result.size() > 0) {
                    String province = "" + result.get(0).getAdminArea().substring(0, 2);
                    String locationAddress = province + " " + result.get(0).getLocality().substring(0, 2);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always resets all four tab icons first, even when the requested fragment is already shown;
     * fragments are compared by reference and added to the frame only on first display, while
     * later switches just hide and show.
     */
    private void switchFragment(Fragment mFragment) {
        hideimage();
        if (this.mFragment != mFragment) {
            if (!mFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.frame, mFragment).hide(this.mFragment).show(mFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(this.mFragment).show(mFragment).commit();
            }
            this.mFragment = mFragment;
        }
    }

    private void hideimage() {
        ivMain.setImageResource(R.mipmap.main_unselect);
        ivHistory.setImageResource(R.mipmap.history_unselect);
        ivEquipment.setImageResource(R.mipmap.equipment_unselect);
        ivMine.setImageResource(R.mipmap.mine_unselect);
    }

    /**
     * Two presses within 4000 ms exit the process; the first shows a toast and schedules BACK_KEY
     * to clear the flag, and the second removes that pending message before exiting.
     */
    @Override
    public void onBackPressed() {
        if (exit) {
            mHandler.removeMessages(BACK_KEY);
            System.exit(0);
        } else {
            Toast.makeText(this, getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
            exit = true;
            mHandler.sendEmptyMessageDelayed(BACK_KEY, 4000);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
    }

    /**
     * Releases the Ximalaya player and request objects and unregisters the Bluetooth callback,
     * then clears every registered device after super returns.
     */
    @Override
    protected void onDestroy() {
        //释放
        XmPlayerManager.release();
        CommonRequest.release();
        BleManager.getInstance(this).unRegisterCallback(helper);
        super.onDestroy();
        DeviceConnectedBus.getInstance(getApplicationContext()).removeAllDevice();
    }

    /**
     * Neither calls super nor writes to the bundle, so nothing, including the fragment manager's
     * state, is saved for recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private String initTime(int timer) {
        if (timer < 10) {
            return "0" + timer;
        } else {
            return "" + timer;
        }
    }


    /**
     * Needs a non-empty saved album_id; requests page 1 with up to 180 tracks and an empty sort,
     * only to take a cover image.
     */
    private void getXimalayaCurrPlayInfo() {
        String album_id = SharedPreferencesUtil.getString(getApplicationContext(), "album_id");
        if (album_id != null && !album_id.equalsIgnoreCase(""))
            getTracks(Long.valueOf(album_id), "", 1, 180);
    }

    //获取接口的数据

    private void getTracks(long albumId, String sort, int page, int pageSize) {
        // The result object is cast to TrackList; only the first track's large cover is used, and
        // an empty list or a missing cover URL leaves the button image as it is.
        XimalayaGetNetData.getTracks(albumId, sort, page, pageSize, new IDataCallBack() {

            @Override
            public void onSuccess(Object object) {
                TrackList trackList = ((TrackList) object);
                final List<Track> tracks = trackList.getTracks();
                if (tracks.size() > 0 && tracks.get(0).getCoverUrlLarge() != null) {
                    loadImage(ivShop, tracks.get(0).getCoverUrlLarge());

                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors are only printed; the centre button keeps its current image.
                System.out.println("trackList onError------" + code + "--" + message);
            }
        });
    }

    /**
     * Creates a new loader on each call, caching downloaded files under the app cache dir; a null
     * bitmap leaves the current image in place.
     */
    private void loadImage(final ImageView ivShop, String coverUrlLarge) {
        loader = new AsyncImageLoader(getApplicationContext());
        loader.setCache2File(true);
        //设置图片缓存的路径
        loader.setCachedDir(getApplicationContext().getCacheDir().getAbsolutePath());
        //异步加载图片
        loader.downloadImagePortrait(coverUrlLarge, true, new AsyncImageLoader.ImageCallback() {

            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    ivShop.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 设置喜马拉雅播放的状态到底部按钮
     */
    private void setXimalayaPlayStatusToBt() {
        boolean isPlaying = XmPlayerManager.getInstance(getApplicationContext()).isPlaying();
        if (isPlaying) {
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            ivShop.startAnimation(operatingAnim);
        } else {
            ivShop.clearAnimation();
        }
    }


    //用户协议弹框

    public void userAgreementDialog() {
        // Inflates a fresh layout each call but reuses one Dialog instance, replacing its content;
        // the two text links open AgreementActivity with position "2" and "1".
        View view = LayoutInflater.from(this).inflate(R.layout.user_agament_dialog, null);
        RelativeLayout mLayout = view.findViewById(R.id.dialog_view);
        if (agreementDialog == null) {
            agreementDialog = new Dialog(this, R.style.loading_dialog);
        }
        agreementDialog.setContentView(mLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        TextView view5 = view.findViewById(R.id.view5);
        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AgreementActivity.class).putExtra("position", "2"));
            }
        });
        TextView view7 = view.findViewById(R.id.view7);
        view7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AgreementActivity.class).putExtra("position", "1"));
            }
        });
        // Declining closes the dialog and finishes the activity without saving a status, so the
        // dialog appears again on the next resume.
        Button notUseBt = view.findViewById(R.id.notUseBt);
        notUseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog.dismiss();
                MainActivity.this.finish();
            }
        });
        // Accepting saves status 1, which stops onResume from showing the dialog again.
        Button okBt = view.findViewById(R.id.okBt);
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog.dismiss();
                SharedPreferencesUtil.saveUserAgarmentStatus(getApplicationContext(), 1);
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });


        // onResume runs again after returning from AgreementActivity, so this check keeps a second
        // show call from running while the dialog is still up.
        if (!agreementDialog.isShowing()) {
            agreementDialog.show();
        }

    }

    //连接蓝牙服务

    private BleCallbackHelper helper = new BleCallbackHelper() {
        //扫描到设备
        @Override
        public void scanDeviceCallBack(BluetoothDevice device) {
            super.scanDeviceCallBack(device);
            // The list is cleared when a scan starts, so only the first device found by each
            // scan stops the scan and starts a connection.
            if (bluetoothDevices.size() == 0) {
                // The connecting dialog stays up until notifications are ready, the connection
                // fails or the device disconnects, each of which dismisses it.
                bluetoothDevices.add(device);
                BleManager bleManager = BleManager.getInstance(getApplicationContext());
                bleManager.stopScan();
                bleManager.connectDevice(device.getAddress());
                loadDialog.show();
            }

        }

        //连接成功
        @Override
        public void connectedSuccessCallBack(BluetoothGatt gatt) {
            // Registers the wrapped device before enabling notifications, and saves its MAC so
            // every helper that looks up the device by MAC uses this one.
            super.connectedSuccessCallBack(gatt);
            BleToothInstructions bleToothInstructions = new BleToothInstructions(getApplicationContext(), gatt);
            DeviceConnectedBus.getInstance(getApplicationContext()).addDevice(bleToothInstructions);
            bleToothInstructions.setNotification(true);
            String mac = gatt.getDevice().getAddress();
            SharedPreferencesUtil.putString(getApplicationContext(), "mac", mac);
            bleToothInstructions.setNotificationFilsh(new NotificationFilsh() {
                @Override
                public void notificationFilsh(String uuid) {
                    // Once notifications are ready, the time is set first and the alarm, light and
                    // status queries follow at 150, 300 and 450 ms, so the four requests go out
                    // one at a time.
                    syncTime();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getAlarm();
                        }
                    }, 150);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getLightState();
                        }
                    }, 300);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getZhumianStatus();
                        }
                    }, 450);

                    // Dismissed right away, while the posted queries are still pending.
                    loadDialog.dismiss();
                }
            });
        }

        //链接异常
        @Override
        public void onError(BluetoothGatt gatt) {
            // A failed connection clears every registered device; unlike a disconnect, the saved
            // MAC is kept.
            super.onError(gatt);
            loadDialog.dismiss();
            //连接失败
            DeviceConnectedBus.getInstance(getApplicationContext()).removeAllDevice();
            Toast.makeText(getApplicationContext(), getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
        }

        //断开连接
        @Override
        public void disConnectedCallBack(BluetoothGatt gatt) {
            // Besides clearing devices, blanks the saved MAC, which a later successful connection
            // writes again.
            super.disConnectedCallBack(gatt);
            loadDialog.dismiss();
            DeviceConnectedBus.getInstance(getApplicationContext()).removeAllDevice();
            SharedPreferencesUtil.putString(getApplicationContext(), "mac", "");
        }

        @Override
        public void nofifyValueCallBack(String mac, BluetoothGatt gatt, byte[] value) {
            super.nofifyValueCallBack(mac, gatt, value);
            // The payload is turned into a hex string and routed by its first two bytes: one
            // prefix goes to both fragments' setAlarm, another to the home fragment's setWuState,
            // and BBE2 updates the centre button here.
            String s = StringHexUtils.Bytes2HexString(value);
            if (s.startsWith("BBFE")) {
                if (mMainHomeFragment != null) {
                    mMainHomeFragment.setAlarm(getApplicationContext(), s);
                }
                if (mMainEquipmentFragment != null) {
                    mMainEquipmentFragment.setAlarm(getApplicationContext(), s);
                }
            } else if (s.startsWith("BBF0")) {
                if (mMainHomeFragment != null) {
                    mMainHomeFragment.setWuState(getApplicationContext(), s);
                }
            } else if (s.startsWith("BBE2")) {
                // Characters 4 to 6 hold the byte after the two-byte prefix; e.g. "BBE201..."
                // gives "01", which shows the sleeping text with a rotating icon and sets play
                // status and switch to 1, while any other byte resets both to 0 and stops the
                // animation.
                String isOpen = s.substring(4, 6);
                if (isOpen.equalsIgnoreCase("01")) {
                    tvBegin.setText(getString(R.string.zhengzaishuijiao));
                    tvBegin.setTextColor(getResources().getColor(R.color.main_text_color));
                    Animation operatingAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_anim);
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    ivShop.startAnimation(operatingAnim);
                    App.zhumianPlayStatus = 1;
                    SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 1);
                } else {
                    SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(), 0);
                    tvBegin.setText(getString(R.string.start_sleep));
                    tvBegin.setTextColor(getResources().getColor(R.color.main_text_color));
                    ivShop.clearAnimation();
                    App.zhumianPlayStatus = 0;
                }
            }
        }
    };


}
