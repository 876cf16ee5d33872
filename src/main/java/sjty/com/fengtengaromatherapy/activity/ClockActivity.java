/*
 * Alarm settings screen for a Bluetooth aromatherapy device: it shows the device's alarm, lets the
 * user edit it and writes it back when the screen is left. onCreate builds the views, the scene
 * card pager and the hour and minute wheels, then asks the connected device for its alarm;
 * notification frames whose hex text begins with BBFE are decoded by refreshe into the switches,
 * wheels, labels, volume bar and card. The edit dialogs only change the fields manualMode,
 * clockMode and currentRepeat, and setAlarm sends them with the wheel, switch and volume state
 * when the user taps back, taps save or presses the system back key. The flags ignoreWheelChanges
 * and cardSetByAlarm keep programmatic moves of the wheels and cards from acting as user input,
 * and every device lookup reads the stored MAC and asks DeviceConnectedBus for the device,
 * treating null as not connected.
 */
package sjty.com.fengtengaromatherapy.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.bean.NatureBean;
import sjty.com.fengtengaromatherapy.data.LocationData;
import sjty.com.fengtengaromatherapy.service.MusicService;
import sjty.com.fengtengaromatherapy.util.CalendarUtil;
import sjty.com.fengtengaromatherapy.util.CardTransformer;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.util.TimeUtil;
import sjty.com.fengtengaromatherapy.view.InfinitePagerAdapter;
import sjty.com.fengtengaromatherapy.view.InfiniteViewPager;
import sjty.com.fengtengaromatherapy.view.UserInfoCycleLeftWheelView;
import sjty.com.fengtengaromatherapy.view.UserInfoCycleWheelView;

/**
 * Serves as the click listener for the fixed rows and as the card pager's page listener; card
 * positions are reduced modulo 6 throughout, so the code expects six scenes in list.
 */
public class ClockActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private TextView repeatText;
    private ImageView preservation;
    private UserInfoCycleWheelView timePickHour;
    private UserInfoCycleLeftWheelView timePickMin;
    private TextView repeatTextView;
    private TextView tvManualMode;
    private TextView tvSleepTime;
    private InfiniteViewPager mViewCard;
    private List<NatureBean> list;
    /**
     * Aromatherapy mode code sent with the alarm: 0 none, 1 faster_mode, 2 common_mode, 3
     * used_mode, the same mapping refreshe and showAromatherapy use for the label. It is changed
     * by a device frame or by the aromatherapy dialog.
     */
    private int clockMode = 0;
    /**
     * Minutes the alarm starts early as chosen in showTimeDialog: 0, 5, 10, 15 or 20. A device
     * frame may carry any byte here; refreshe stores it anyway and setAlarm sends it back
     * unchanged.
     */
    private int manualMode = 5;
    private TextView tvCustomized;
    private Switch switchGetUp;
    private Switch switchIntelligentMode;
    public TextView tvRingTone;
    private TextView tvAromatherapy;
    private SeekBar seekBar;
    /**
     * Tune number from the last alarm frame. Its value modulo 6 picks the card, and values from 6
     * upward also pick a clock_ring title at index musicPosition - 6.
     */
    private int musicPosition = 3;
    private MusicService musicService;
    /**
     * Set while loading the alarm moves the cards: that page selection only updates the label.
     */
    private boolean cardSetByAlarm = false;

    /**
     * Guard read by both wheel listeners; it starts true, so the wheel setup done during onCreate
     * cannot switch the alarm on before the delayed message arrives.
     */
    private boolean ignoreWheelChanges = true;
    /**
     * Repeat days as a string of '0' and '1' characters: index 0 is Sunday, 1 Saturday, 2 Friday
     * and so on down to 6 Monday, with index 7 as padding. All zeros means no repeat. A device
     * frame or the repeat dialog's OK button replaces it, and setAlarm sends it as it stands.
     */
    private String currentRepeat = "00000000";

    /**
     * Gets the notifications BleManager passes on while it is registered; only frames whose hex
     * text starts with BBFE count as alarm data. It is registered in onResume and unregistered on
     * the back row, the save row, the system back key and in onDestroy.
     */
    private BleCallbackHelper helper = new BleCallbackHelper() {
        @Override
        public void nofifyValueCallBack(String uuid, BluetoothGatt gatt, byte[] value) {
            super.nofifyValueCallBack(uuid, gatt, value);
            String hex = StringHexUtils.Bytes2HexString(value);
            // startsWith is case sensitive, so only an upper-case BBFE prefix reaches refreshe;
            // any other frame is dropped here without effect.
            if (hex.startsWith("BBFE")) {
                refreshe(hex);
            }
        }
    };
    /**
     * Cleared after the first card selection made while a device is connected; only that one
     * selection sends its playMusic command a second time 200 ms later.
     */
    private boolean isFirst = true;
    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler uses
     * that thread's looper and the delayed 1001 message changes the flag there; any other message
     * does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1001) {
                ignoreWheelChanges = false;
            }
        }
    };
    private TextView positionTv;
    private TextView rightIconTv;

    private LinearLayout linCustomRing;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run first because initTimePick configures the wheels it finds, and
        // initRecy must run before any frame is decoded because refreshe moves mViewCard and reads
        // list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        initView();
        initRecy();
        initTimePick();
        musicService = ((App) getApplication()).getMusicService();
        // Message 1001 clears ignoreWheelChanges after 1000 ms; see the wheel listeners in initView.
        handler.sendEmptyMessageDelayed(1001, 1000);
        // The stored MAC picks the device out of DeviceConnectedBus; with no connected device no
        // request goes out and the wheels keep the current time and the labels their defaults. The
        // screen changes only when a BBFE frame reaches helper.
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if (bleToothInstructions != null) {
            bleToothInstructions.getAlarm(null);
        }
    }

    /**
     * 读取本地assets的函数
     */
    private String getJson(Context context) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open("local_nusic.json")));
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Fills the wheels with 24 hour labels and 60 minute labels built from 0 upward, so each
     * label's index equals its value; refreshe selects by value and setAlarm parses the label, and
     * both depend on that. It then selects the current time and sets colours, size, dividers and
     * background.
     */
    private void initTimePick() {
        List<String> hour = new ArrayList<>();
        List<String> min = new ArrayList<>();
        // 添加label
        for (int i = 0; i <= 23; i++) {
            hour.add(TimeUtil.numberFormat(i));
        }
        for (int i = 0; i < 60; i++) {
            min.add(TimeUtil.numberFormat(i));
        }

        // 给wheelview设置数据集
        timePickHour.setLabels(hour);
        timePickMin.setLabels(min);

        timePickHour.setLabelColor(getResources().getColor(R.color.baidd));
        timePickMin.setLabelColor(getResources().getColor(R.color.baidd));
        // 设置wheelview中间item的颜色
        timePickHour.setLabelSelectColor(getResources().getColor(R.color.white));
        timePickMin.setLabelSelectColor(getResources().getColor(R.color.white));

        // 设置loop功能是否启用
        timePickHour.setCycleEnable(true);
        timePickMin.setCycleEnable(true);

        //获取当前时间
        Calendar calendar = Calendar.getInstance();

        //当前 时
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMin = calendar.get(Calendar.MINUTE);
        // 设置初始值
        timePickHour.setSelection(currentHour);
        timePickMin.setSelection(currentMin);

        // 设置wheelviw的显示项
        try {
            // setWheelSize declares a checked exception whose type differs per wheel class, hence
            // two try blocks; a failure is only printed and the rest of the setup still runs.
            timePickHour.setWheelSize(3);
        } catch (UserInfoCycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        try {
            timePickMin.setWheelSize(3);
        } catch (UserInfoCycleLeftWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        // 设置透明度渐变
        timePickHour.setAlphaGradual(0.6f);
        // 设置间隔符的颜色，以及间隔符的粗细
        timePickHour.setDivider(Color.parseColor("#FFFFFF"), 2);
        // 设置间隔符的颜色，以及间隔符的粗细
        timePickMin.setDivider(Color.parseColor("#FFFFFF"), 2);
        // 设置wheelview的solid色
        timePickHour.setSolid(getResources().getColor(R.color.bai00), getResources().getColor(R.color.bai00));
        timePickMin.setSolid(getResources().getColor(R.color.bai00), getResources().getColor(R.color.bai00));
    }

    /**
     * Fills list with the scene cards and shows them in a pager whose adapter is
     * ViewPagerCardAdapter wrapped by InfinitePagerAdapter; positions the pager reports are
     * reduced modulo 6 before they index list.
     */
    private void initRecy() {
        list = new ArrayList<>();
        LocationData.setGalleryData(getApplicationContext(), list);
        // 获取ViewPager的Adapter并继承PagerAdapter, 对四个方法进行重写；
        ViewPagerCardAdapter adapter = new ViewPagerCardAdapter();
        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(adapter);
        mViewCard = findViewById(R.id.vp_card);
        mViewCard.setAdapter(infinitePagerAdapter);
        // 设置滑动监听, 主要是重写onPageSelected()
        mViewCard.setOnPageChangeListener(this);
        // 左右各保留两页
        mViewCard.setOffscreenPageLimit(2);
        // 设置左右子页之间的间隙；
        mViewCard.setPageMargin(20);
        // With clipChildren off, the neighbouring cards kept by the offscreen limit and spaced by
        // the 20 px margin can draw outside the current page; the true argument reverses the
        // pager's drawing order for CardTransformer.
        mViewCard.setClipChildren(false);
        mViewCard.setPageTransformer(true, new CardTransformer());
    }

    /**
     * Looks up every view field and wires the listeners: the volume bar sends on release, the
     * wheels turn the get-up switch on, and the rows that get this activity as listener are routed
     * through onClick.
     */
    private void initView() {
        repeatTextView = findViewById(R.id.repeatText);
        seekBar = findViewById(R.id.clock_seek);
        seekBar.getThumb().setColorFilter(Color.parseColor("#4CAF50"), PorterDuff.Mode.SRC_ATOP);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent once per drag, when the finger lifts, with the bar's progress
                // as the value. Without a connected device only a toast appears; the position
                // stays on the bar and goes out later only as part of setAlarm.
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                if (bleToothInstructions != null) {
                    bleToothInstructions.adjustVoice(seekBar.getProgress(), null);
                } else {
                    Toast.makeText(ClockActivity.this, getString(R.string.dev_notConnect), Toast.LENGTH_SHORT).show();
                }
            }
        });
        RelativeLayout repeatView = findViewById(R.id.repeatView);
        repeatView.setOnClickListener(this);
        switchGetUp = findViewById(R.id.switch_get_up);
        linCustomRing = findViewById(R.id.lin_custom_ring);
        linCustomRing.setOnClickListener(this);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);
        preservation = findViewById(R.id.preservation);
        preservation.setOnClickListener(this);
        tvAromatherapy = findViewById(R.id.tv_aromatherapy);
        tvAromatherapy.setOnClickListener(this);
        tvCustomized = findViewById(R.id.customized);
        switchIntelligentMode = findViewById(R.id.intelligent_mode);
        tvRingTone = findViewById(R.id.my_ring_tone);
        tvManualMode = findViewById(R.id.tv_manual_mode);
        tvSleepTime = findViewById(R.id.sleep_time);
        tvSleepTime.setOnClickListener(this);
        timePickHour = findViewById(R.id.time_pick_hour);
        timePickHour.setOnWheelItemSelectedListener(new UserInfoCycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // ignoreWheelChanges is true while initTimePick's and refreshe's setSelection move the wheels
                // (and up to a second after onCreate), so those moves do not turn the get-up
                // switch on. Any other selection change checks the switch.
                if (ignoreWheelChanges) {
                    return;
                }
                switchGetUp.setChecked(true);
            }
        });
        timePickMin = findViewById(R.id.time_pick_min);
        timePickMin.setOnWheelItemSelectedListener(new UserInfoCycleLeftWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                if (ignoreWheelChanges) {
                    return;
                }
                switchGetUp.setChecked(true);
            }
        });
        // repeatText is looked up from the same id as repeatTextView, so this text is what shows
        // until a frame or the repeat dialog replaces it.
        repeatText = findViewById(R.id.repeatText);
        repeatText.setText(getString(R.string.no_repeat) + " >");
        positionTv = findViewById(R.id.positionTv);
        rightIconTv = findViewById(R.id.rightIconTv);
    }

    /**
     * Registers helper every time the screen comes to the front and then rebuilds the ring tone
     * label from preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BleManager.getInstance(getApplicationContext()).registerCallback(helper);
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        // The first label depends on the connection: musicTitle when not connected,
        // localMusicPositions when connected, and the none string when the stored text is empty.
        if (bleToothInstructions == null) {
            if (SharedPreferencesUtil.getString(this, "musicTitle").equals("")) {
                tvRingTone.setText(getString(R.string.wu));
            } else {
                tvRingTone.setText(SharedPreferencesUtil.getString(this, "musicTitle"));
            }
        } else {
            if (SharedPreferencesUtil.getString(this, "localMusicPositions").equals("")) {
                tvRingTone.setText(getString(R.string.wu));
            } else {
                tvRingTone.setText(SharedPreferencesUtil.getString(this, "localMusicPositions"));
            }
        }
        // This step runs in both connection states and sets the label last, so the text onResume
        // leaves is decided by localMusicAlarms, default 0. A stored 8 shows clock_ring entry 2; 0
        // to 5, the range onPageSelected stores, show the none string. A value past the array's
        // length plus 6 throws ArrayIndexOutOfBoundsException.
        int position = SharedPreferencesUtil.getInt(this,"localMusicAlarms",0);
        if (position >= 6) {

            String[] musicTitles = getResources().getStringArray(R.array.clock_ring);

            tvRingTone.setText(musicTitles[position - 6]);
        }else {
            tvRingTone.setText(getString(R.string.wu));
        }
    }

    /**
     * Decodes an alarm frame given as hex text, two characters per field after the four-character
     * BBFE prefix, in this order: switch, hour, minute, repeat, smart mode, manual advance,
     * aromatherapy mode, volume and tune. Text shorter than 22 characters makes substring throw
     * StringIndexOutOfBoundsException. The values go into the controls and into manualMode,
     * clockMode, currentRepeat and musicPosition, which setAlarm later sends back.
     */
    private void refreshe(String hex) {

        // Example: BBFE01071E000005021403 splits into 01, 07, 1E, 00, 00, 05, 02, 14 and 03, that
        // is switch on, hour byte 07, minute byte 1E, repeat byte 00, smart mode off, manual byte
        // 05, mode byte 02, volume byte 14 and tune byte 03.
        String switchStr = hex.substring(4, 6);
        String hourString = hex.substring(6, 8);
        String minString = hex.substring(8, 10);
        String repeat = hex.substring(10, 12);
        String intelligent = hex.substring(12, 14);
        manualMode = StringHexUtils.sixteenStr2Ten(hex.substring(14, 16));
        clockMode = StringHexUtils.sixteenStr2Ten(hex.substring(16, 18));
        String progress = hex.substring(18, 20);
        String tune = hex.substring(20, 22);

        // Only the exact text 01 turns a switch on, here and for the smart-mode switch below; 00
        // or any other byte turns it off.
        if (switchStr.equals("01")) {
            switchGetUp.setChecked(true);
        } else {
            switchGetUp.setChecked(false);
        }

        // The hour and minute labels are built from 0 upward in initTimePick, so a decoded value
        // is also its wheel index. Hour 7 selects the eighth label, the one for 7. The wheel
        // listeners ignore these moves, so the switch stays as the frame set it.
        ignoreWheelChanges = true;
        timePickHour.setSelection(StringHexUtils.sixteenStr2Ten(hourString));
        timePickMin.setSelection(StringHexUtils.sixteenStr2Ten(minString));
        ignoreWheelChanges = false;
        // hexStr2BinStr expands the repeat byte into the bit string that showRepeatDialog reads at
        // indexes 0 to 6, so a result shorter than seven characters would make that dialog throw.
        currentRepeat = StringHexUtils.hexStr2BinStr(repeat);
        String weekString = CalendarUtil.getWeekString(getApplicationContext(), currentRepeat);
        repeatTextView.setText(weekString + " >");
        if (intelligent.equals("01")) {
            switchIntelligentMode.setChecked(true);
        } else {
            switchIntelligentMode.setChecked(false);
        }
        // A manual value other than 0, 5, 10, 15 or 20 still becomes manualMode and is sent back
        // by setAlarm, but the sleep-time label keeps its old text; the same holds for clockMode
        // outside 0 to 3 below.
        if (manualMode == 0) {
            tvSleepTime.setText(getString(R.string.cancle) + " >");
        } else if (manualMode == 5) {
            tvSleepTime.setText(getString(R.string.advance_5) + " >");
        } else if (manualMode == 10) {
            tvSleepTime.setText(getString(R.string.adva_10) + " >");
        } else if (manualMode == 15) {
            tvSleepTime.setText(getString(R.string.adva_15) + " >");
        } else if (manualMode == 20) {
            tvSleepTime.setText(getString(R.string.adva_20) + " >");
        }

        if (clockMode == 0) {
            tvAromatherapy.setText(getString(R.string.wu) + " >");
        } else if (clockMode == 1) {
            tvAromatherapy.setText(getString(R.string.faster_mode) + " >");
        } else if (clockMode == 2) {
            tvAromatherapy.setText(getString(R.string.common_mode) + " >");
        } else if (clockMode == 3) {
            tvAromatherapy.setText(getString(R.string.used_mode) + " >");
        }
        // SeekBar clamps setProgress to its range, so a volume byte above the maximum shows as the
        // maximum, and setAlarm then sends the clamped value.
        seekBar.setProgress(StringHexUtils.sixteenStr2Ten(progress));
        musicPosition = StringHexUtils.sixteenStr2Ten(tune);
        // Indexes are compared modulo 6: a current item of 14 shows scene 2, so tune 3 raises the
        // flag while tune 8, also scene 2, leaves it false.
        cardSetByAlarm = mViewCard.getCurrentItem() % 6 != musicPosition % 6;
        mViewCard.setCurrentItem(musicPosition % 6, true);
        // list.get needs at least musicPosition % 6 + 1 scenes in list; with fewer it throws
        // IndexOutOfBoundsException.
        positionTv.setText(getString(R.string.xuanzechangjing) + list.get(musicPosition % 6).getTitle() + " )");

        // Tunes from 6 upward are clock tones: tune 8 shows clock_ring entry 2, while 0 to 5 show
        // the none string even though they also chose a card.
        if (musicPosition >= 6) {
            String[] musicTitles = getResources().getStringArray(R.array.clock_ring);
            tvRingTone.setText(musicTitles[musicPosition - 6]);
        }else {
            tvRingTone.setText(getString(R.string.wu));
        }
    }

    /**
     * Back and save both leave the screen and send the alarm; the dialogs only edit fields, which
     * reach the device when one of those exits runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                BleManager.getInstance(getApplicationContext()).unRegisterCallback(helper);
                finish();
                // finish() only schedules the close, so the code after it still runs: setAlarm
                // sends the edited alarm, and with a device connected playMusic(0, 0) goes out now
                // and again 200 ms later on the main thread.
                String mac1 = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions bleToothInstructions1 = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac1);
                setAlarm();
                if (bleToothInstructions1 != null) {
                    bleToothInstructions1.playMusic(0, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bleToothInstructions1.playMusic(0, 0);
                        }
                    }, 200);
                }
                break;
            case R.id.repeatView:
                showRepeatDialog();
                break;
            case R.id.preservation:
                // Same exit as back, except that the save toast appears after the second playMusic
                // and uses the application context because the activity is already finishing.
                // Without a device, setAlarm sends nothing and a connect prompt appears instead.
                BleManager.getInstance(getApplicationContext()).unRegisterCallback(helper);
                finish();
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
                setAlarm();
                if (bleToothInstructions != null) {
                    bleToothInstructions.playMusic(0, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bleToothInstructions.playMusic(0, 0);
                            Toast.makeText(getApplicationContext(), getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                        }
                    }, 200);
                } else {
                    Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_aromatherapy:
                showAromatherapy(tvAromatherapy);
                break;
            case R.id.sleep_time:
                showTimeDialog(tvSleepTime);
                break;
            case R.id.lin_custom_ring:
                // When this screen comes back to the front, onResume rebuilds the ring tone label
                // from preferences.
                startActivity(new Intent(this, RingToneActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shows a full-width dialog at the bottom of the window; each option dismisses it, updates the
     * sleep-time label and sets manualMode to its minute count, and cancel sets 0. The choice
     * stays in the field until the next setAlarm sends it.
     */
    private void showTimeDialog(TextView textView) {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_custom_layout, null);
        // The layout is shared with SleepHelpActivity's timer dialog: give the options the advance labels.
        ((TextView) view.findViewById(R.id.five_min)).setText(R.string.advance_5);
        ((TextView) view.findViewById(R.id.ten_min)).setText(R.string.adva_10);
        ((TextView) view.findViewById(R.id.fifteen_min)).setText(R.string.adva_15);
        ((TextView) view.findViewById(R.id.semih)).setText(R.string.adva_20);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);

        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        dialog.show();
        // The listeners can be attached after show() because the content view is already set and
        // dialog.findViewById searches it.
        dialog.findViewById(R.id.five_min).setOnClickListener(v -> {
            dialog.dismiss();
            textView.setText(getString(R.string.advance_5) + " >");
            manualMode = 5;
        });
        dialog.findViewById(R.id.ten_min).setOnClickListener(v -> {
            dialog.dismiss();
            textView.setText(getString(R.string.adva_10) + " >");
            manualMode = 10;
        });
        dialog.findViewById(R.id.fifteen_min).setOnClickListener(v -> {
            dialog.dismiss();
            textView.setText(getString(R.string.adva_15) + " >");
            manualMode = 15;
        });
        dialog.findViewById(R.id.semih).setOnClickListener(v -> {
            dialog.dismiss();
            textView.setText(getString(R.string.adva_20) + " >");
            manualMode = 20;
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            textView.setText(getString(R.string.cancle) + " >");
            manualMode = 0;
        });
    }

    /**
     * Bottom dialog for the aromatherapy mode: ten_min, fifteen_min and semih choose modes 1, 2
     * and 3 only with a device connected, otherwise they show a toast and leave clockMode and the
     * label unchanged. Cancel sets 0 in any connection state. Nothing is sent until setAlarm runs.
     */
    private void showAromatherapy(TextView textView) {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_custom_layout_1, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);

        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        dialog.show();

        dialog.findViewById(R.id.ten_min).setOnClickListener(v -> {
            dialog.dismiss();
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                textView.setText(getString(R.string.faster_mode) + " >");
                clockMode = 1;
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.findViewById(R.id.fifteen_min).setOnClickListener(v -> {
            dialog.dismiss();
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                textView.setText(getString(R.string.common_mode) + " >");
                clockMode = 2;
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.findViewById(R.id.semih).setOnClickListener(v -> {
            dialog.dismiss();
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                textView.setText(getString(R.string.used_mode) + " >");
                clockMode = 3;
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            textView.setText(R.string.cancle);
            clockMode = 0;
        });
    }

    /**
     * Opens the weekday picker with its buttons preselected from currentRepeat. Taps change only
     * the buttons' selected state, and only OK turns them back into currentRepeat, so closing the
     * dialog any other way keeps the previous repeat days.
     */
    private void showRepeatDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_repeat_layout, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);

        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        dialog.show();

        RelativeLayout sundayView = dialog.findViewById(R.id.sundayView);
        RelativeLayout mondayView = dialog.findViewById(R.id.mondayView);
        RelativeLayout tuesdayView = dialog.findViewById(R.id.tuesdayView);
        RelativeLayout wednesdayView = dialog.findViewById(R.id.wednesdayView);
        RelativeLayout thursdayView = dialog.findViewById(R.id.thursdayView);
        RelativeLayout fridayView = dialog.findViewById(R.id.fridayView);
        RelativeLayout saturdayView = dialog.findViewById(R.id.saturdayView);

        Button sundayBt = dialog.findViewById(R.id.sundayBt);
        Button mondayBt = dialog.findViewById(R.id.mondayBt);
        Button tuesdayBt = dialog.findViewById(R.id.tuesdayBt);
        Button wednesdayBt = dialog.findViewById(R.id.wednesdayBt);
        Button thursdayBt = dialog.findViewById(R.id.thursdayBt);
        Button fridayBt = dialog.findViewById(R.id.fridayBt);
        Button saturdayBt = dialog.findViewById(R.id.saturdayBt);

        // The list order Monday to Sunday matters: getRepeat prepends each button's bit, which
        // puts Sunday at index 0 and Monday at index 6, matching the indexes read below.
        List<Button> buttons = new ArrayList<>();

        buttons.add(mondayBt);
        buttons.add(tuesdayBt);
        buttons.add(wednesdayBt);
        buttons.add(thursdayBt);
        buttons.add(fridayBt);
        buttons.add(saturdayBt);
        buttons.add(sundayBt);

        // Example: a currentRepeat of 00100010 selects Friday, index 2, and Monday, index 6, and
        // leaves the other buttons off.
        if (currentRepeat.charAt(0) == '1') {
            sundayBt.setSelected(true);
        } else {
            sundayBt.setSelected(false);
        }
        if (currentRepeat.charAt(6) == '1') {
            mondayBt.setSelected(true);
        } else {
            mondayBt.setSelected(false);
        }
        if (currentRepeat.charAt(5) == '1') {
            tuesdayBt.setSelected(true);
        } else {
            tuesdayBt.setSelected(false);
        }
        if (currentRepeat.charAt(4) == '1') {
            wednesdayBt.setSelected(true);
        } else {
            wednesdayBt.setSelected(false);
        }
        if (currentRepeat.charAt(3) == '1') {
            thursdayBt.setSelected(true);
        } else {
            thursdayBt.setSelected(false);
        }
        if (currentRepeat.charAt(2) == '1') {
            fridayBt.setSelected(true);
        } else {
            fridayBt.setSelected(false);
        }
        if (currentRepeat.charAt(1) == '1') {
            saturdayBt.setSelected(true);
        } else {
            saturdayBt.setSelected(false);
        }

        // With a device connected a tap flips the day's selected state and rebuilds the label
        // text; without one a connect prompt appears and the day keeps its state.
        mondayView.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (mondayBt.isSelected()) {
                    mondayBt.setSelected(false);
                    buttons.get(0).setSelected(false);
                } else {
                    mondayBt.setSelected(true);
                    buttons.get(0).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        tuesdayView.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (tuesdayBt.isSelected()) {
                    tuesdayBt.setSelected(false);
                    buttons.get(1).setSelected(false);
                } else {
                    tuesdayBt.setSelected(true);
                    buttons.get(1).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        wednesdayView.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (wednesdayBt.isSelected()) {
                    wednesdayBt.setSelected(false);
                    buttons.get(2).setSelected(false);
                } else {
                    wednesdayBt.setSelected(true);
                    buttons.get(2).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        thursdayView.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (thursdayBt.isSelected()) {
                    thursdayBt.setSelected(false);
                    buttons.get(3).setSelected(false);
                } else {
                    thursdayBt.setSelected(true);
                    buttons.get(3).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        fridayView.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (fridayBt.isSelected()) {
                    fridayBt.setSelected(false);
                    buttons.get(4).setSelected(false);
                } else {
                    fridayBt.setSelected(true);
                    buttons.get(4).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        saturdayView.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (saturdayBt.isSelected()) {
                    saturdayBt.setSelected(false);
                    buttons.get(5).setSelected(false);
                } else {
                    saturdayBt.setSelected(true);
                    buttons.get(5).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });
        sundayView.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (sundayBt.isSelected()) {
                    sundayBt.setSelected(false);
                    buttons.get(6).setSelected(false);
                } else {
                    sundayBt.setSelected(true);
                    buttons.get(6).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        // The buttons get the same handlers as their rows, so a tap on the button itself toggles
        // the day in the same way as a tap elsewhere on the row.
        mondayBt.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (mondayBt.isSelected()) {
                    mondayBt.setSelected(false);
                    buttons.get(0).setSelected(false);
                } else {
                    mondayBt.setSelected(true);
                    buttons.get(0).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        tuesdayBt.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (tuesdayBt.isSelected()) {
                    tuesdayBt.setSelected(false);
                    buttons.get(1).setSelected(false);
                } else {
                    tuesdayBt.setSelected(true);
                    buttons.get(1).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        wednesdayBt.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (wednesdayBt.isSelected()) {
                    wednesdayBt.setSelected(false);
                    buttons.get(2).setSelected(false);
                } else {
                    wednesdayBt.setSelected(true);
                    buttons.get(2).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        thursdayBt.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (thursdayBt.isSelected()) {
                    thursdayBt.setSelected(false);
                    buttons.get(3).setSelected(false);
                } else {
                    thursdayBt.setSelected(true);
                    buttons.get(3).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        fridayBt.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (fridayBt.isSelected()) {
                    fridayBt.setSelected(false);
                    buttons.get(4).setSelected(false);
                } else {
                    fridayBt.setSelected(true);
                    buttons.get(4).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        saturdayBt.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (saturdayBt.isSelected()) {
                    saturdayBt.setSelected(false);
                    buttons.get(5).setSelected(false);
                } else {
                    saturdayBt.setSelected(true);
                    buttons.get(5).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        sundayBt.setOnClickListener(v -> {
            String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
            if (bleToothInstructions != null) {
                if (sundayBt.isSelected()) {
                    sundayBt.setSelected(false);
                    buttons.get(6).setSelected(false);
                } else {
                    sundayBt.setSelected(true);
                    buttons.get(6).setSelected(true);
                }
                getRepeatLabel(buttons);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
            }
        });

        // Example: with Monday and Friday selected, getRepeat returns 00100010, which becomes
        // currentRepeat and is turned into the label text by getWeekString.
        Button ok = dialog.findViewById(R.id.okTv);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                currentRepeat = getRepeat(buttons);
                String weekString = CalendarUtil.getWeekString(getApplicationContext(), currentRepeat);
                repeatTextView.setText(weekString + " >");
            }
        });
    }

    /**
     * Turns the seven button states into a bit string led by a padding zero, so only Monday gives
     * 00000001, and returns getWeekString's text for it; with no day selected it passes 00000000.
     */
    private String getRepeatLabel(List<Button> buttons) {
        String weekString = "";
        boolean select = false;
        for (Button bt : buttons) {
            if (bt.isSelected()) {
                select = true;
                weekString = "1" + weekString;
            } else {
                weekString = "0" + weekString;
            }
        }
        if (!select) {
            weekString = "00000000";
        } else {
            weekString = "0" + weekString;
        }
        return CalendarUtil.getWeekString(getApplicationContext(), weekString);
    }

    /**
     * Prepends each button's bit while walking Monday to Sunday, so Sunday ends at index 0 and
     * Monday at index 6, then appends a padding zero as index 7. Only Sunday gives 10000000, and
     * no selection gives 00000000.
     */
    private String getRepeat(List<Button> buttons) {
        String weekString = "";
        boolean select = false;
        for (Button bt : buttons) {
            if (bt.isSelected()) {
                select = true;
                weekString = "1" + weekString;
            } else {
                weekString = "0" + weekString;
            }
        }
        if (!select) {
            weekString = "00000000";
        } else {
            weekString = weekString + "0";
        }
        return weekString;
    }

    /**
     * Same exit path as the back row: super.onBackPressed already starts finishing the activity,
     * and the rest still runs to unregister helper, send the alarm and send playMusic(0, 0) twice,
     * 200 ms apart.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BleManager.getInstance(getApplicationContext()).unRegisterCallback(helper);
        finish();
        String mac1 = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac1);
        setAlarm();
        if (bleToothInstructions != null) {
            bleToothInstructions.playMusic(0, 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleToothInstructions.playMusic(0, 0);
                }
            }, 200);
        }
    }

    /**
     * Unregisters helper for exits that do not pass through the back or save paths.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleManager.getInstance(getApplicationContext()).unRegisterCallback(helper);
    }

    /**
     * Collects the whole alarm and sends it in a single setAlarm call. Without a connected device
     * nothing is sent, and the edits held in the fields end with the activity.
     */
    private void setAlarm() {
        // The wheel labels are parsed back to numbers, so a label such as 07 gives 7, and hour and
        // minute go out as decimal text such as 7 and 30. Integer.valueOf throws
        // NumberFormatException on a label that is not plain digits.
        int minute = Integer.valueOf(timePickMin.getSelectLabel());
        int hour = Integer.valueOf(timePickHour.getSelectLabel());
        String switchStr = "00";
        if (switchGetUp.isChecked()) {
            switchStr = "01";
        }
        String intelligent = "00";
        if (switchIntelligentMode.isChecked()) {
           intelligent = "01";
        }
        // The scene index comes from preferences, default 0, not from musicPosition, so it is the
        // card the user last selected; when none was ever stored, 0 is sent.
        int position = SharedPreferencesUtil.getInt(this,"localMusicAlarms",0);
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if (bleToothInstructions != null) {
            bleToothInstructions.setAlarm(switchStr, hour + "", minute + "", currentRepeat, intelligent, manualMode, clockMode, seekBar.getProgress(), position);
        }
    }


    /**
     * Runs for every page the pager selects. The position is a raw pager index and is reduced
     * modulo 6 to a scene, so 13 means scene 1.
     */
    @Override
    public void onPageSelected(int position) {
        positionTv.setText(getString(R.string.qichuangchangjing) + " ( " + list.get(position % 6).getTitle() + " )");
        // The selection that loading the alarm causes only updates the label. It stores no choice,
        // plays nothing and shows no not-connected message. The user's selections persist the title
        // and the index 0 to 5.
        if (cardSetByAlarm) {
            cardSetByAlarm = false;
            return;
        }
        SharedPreferencesUtil.putString(this,"localMusicPositions",list.get(position%6).getTitle());
        SharedPreferencesUtil.putInt(getApplicationContext(),"localMusicAlarms",position%6);
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        // With a device connected the chosen scene plays at once and its title becomes the ring
        // tone label. Without one, the choice is still stored as above and only a prompt is shown.
        if (bleToothInstructions != null) {
            bleToothInstructions.playMusic(1, position % 6);
            tvRingTone.setText(list.get(position % 6).getTitle());
            if (isFirst) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bleToothInstructions.playMusic(1, position % 6);
                    }
                }, 200);
                isFirst = false;
            }
        }else {
            Toast.makeText(this, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Supplies one page per scene in list, each an inflated gallery_item showing that scene's
     * image. The returned view is itself the page key, so isViewFromObject compares identity and
     * destroyItem removes that same view.
     */
    private class ViewPagerCardAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with a null parent drops the layout root's layout parameters; PagerAdapter
            // requires the view to be added to the container, which is done below.
            View view = LayoutInflater.from(ClockActivity.this).inflate(R.layout.gallery_item, null);
            ImageView iv_big = view.findViewById(R.id.iv_big);
            iv_big.setImageResource(list.get(position).getImage());

            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
