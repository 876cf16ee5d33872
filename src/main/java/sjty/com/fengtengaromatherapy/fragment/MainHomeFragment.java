/*
 * Builds the home screen for a connected Bluetooth device. Its buttons open other screens, two
 * seek bars send brightness and volume commands, and a dialog picks a spray mode. Each command
 * looks up the device by the MAC address saved under "mac" in shared preferences, and a null
 * lookup is treated as not connected. The public setAlarm and setWuState read fixed character
 * positions of status strings into the labels and seek bars. back draws the battery icon, and a
 * BLE callback registered in onCreate resets the alarm labels on disconnect. A self-reposting
 * Handler, first queued by initView, cycles the listening button's icon until onDestroyView clears
 * its messages.
 */
package sjty.com.fengtengaromatherapy.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.MainActivity;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.activity.AbroadSleepActivity;
import sjty.com.fengtengaromatherapy.activity.ClockActivity;
import sjty.com.fengtengaromatherapy.activity.LightActivity;
import sjty.com.fengtengaromatherapy.activity.SleepHelpActivity;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaActivity;

public class MainHomeFragment extends Fragment implements View.OnClickListener, BleToothInstructions.PowerBack {
    private View view;
    private ImageView ivClock;
    private ImageView homeLight;
    private ImageView homeEquipment;
    private ImageView homeEquipmentH;
    private ImageView homeSleepAid;
    /**
     * The order of these ids sets the list order used by the fan animations: index 0 is the left
     * icon, 1 the middle and 2 the right.
     */
    private int[] mRes = {R.id.e_0, R.id.e_1, R.id.e_2};
    private List<ImageView> mImageViews = new ArrayList<>();
    /**
     * Set by startAnim and closeAnim only. Nothing in this class reads it back.
     */
    private boolean iconsCollapsed = true;
    private boolean mFlag2 = false;
    private Button ivWaterMooth;
    private SeekBar seekBarLight;
    private SeekBar seekBarVolume;
    /**
     * Starts false and is only ever set to true, so the light-on command goes out at most once per
     * fragment instance.
     */
    private boolean switchLight;
    private TextView tvCloclOr;
    private TextView tvClockTime;
    private TextView tvEquipmentOff;
    private int lightValue = 0;
    private int volumeValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BleManager.getInstance(getActivity()).registerCallback(helper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keep view in a field, because initView looks up all its widgets through it and must run
        // after this inflate.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        // Each fan icon gets this fragment as its click listener, and onClick handles e_0, e_1 and
        // e_2.
        for (int i : mRes) {
            ImageView imageView = view.findViewById(i);
            imageView.setOnClickListener(this);
            mImageViews.add(imageView);
        }
        return view;
    }

    private ImageView volumReduce;
    private ImageView lightReduce;
    private ImageView volumeAdd;
    private ImageView lightAdd;

    private ImageView ivPower;

    private void initView() {
        tvCloclOr = view.findViewById(R.id.clock_or);
        tvClockTime = view.findViewById(R.id.clock_time);
        tvEquipmentOff = view.findViewById(R.id.equipment_off);
        ivPower = view.findViewById(R.id.ivPower);
        view.findViewById(R.id.buyBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://shop.example/product-detail/item.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        ivClock = view.findViewById(R.id.clock);
        ivClock.setOnClickListener(this);
        ivWaterMooth = view.findViewById(R.id.water_mooth);
        ivWaterMooth.setOnClickListener(this);
        homeLight = view.findViewById(R.id.home_light);
        homeLight.setOnClickListener(this);
        homeEquipment = view.findViewById(R.id.home_equipment);
        homeEquipment.setOnClickListener(this);
        homeEquipmentH = view.findViewById(R.id.home_equipment_h);
        homeEquipmentH.setOnClickListener(this);
        homeSleepAid = view.findViewById(R.id.home_sleep_aid);
        homeSleepAid.setOnClickListener(this);

        seekBarLight = view.findViewById(R.id.seek_light);
        seekBarVolume = view.findViewById(R.id.seek_volume);
        // No fromUser check here, so progress set in code (for example by setWuState) also sends
        // adjustVoice. If no device is connected, it shows the not-connected toast instead.
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String macAdress = SharedPreferencesUtil.getString(getActivity(), "mac");
                BleToothInstructions ble = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(macAdress);
                if (ble != null) {
                    ble.adjustVoice(progress, null);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.dev_notConnect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                String macAdress = SharedPreferencesUtil.getString(getActivity(), "mac");
                final BleToothInstructions ble = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(macAdress);
                // The light-on command is sent only on the first user drag while connected.
                // Progress set in code never switches the light on, but it still sends a
                // brightness value below.
                if (fromUser && ble != null && !switchLight) {
                    ble.setColourLightSwitch(true,null);
                    switchLight = true;
                }
                if (ble != null) {
                    // A new Handler created on the UI thread posts to the main looper. The
                    // brightness value is sent 100 ms later, so on the first drag it follows the
                    // light-on command. Each progress step queues its own delayed send.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ble.setBrightness(progress,null);
                        }
                    }, 100);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Records the progress where the user let go. Nothing here reads it.
                lightValue = seekBar.getProgress();
            }
        });

        // Starts the icon rotation. The first tick comes 10 ms after the view is built, and later
        // ticks are scheduled by the handler itself.
        handler.sendEmptyMessageDelayed(0, 10);


    }

    @Override
    public void back(Integer battery, boolean charging) {
        if (charging) {
            ivPower.setVisibility(View.VISIBLE);
            ivPower.setBackgroundResource(R.mipmap.iv_power_charging);
        } else {
            // When not charging, a null battery leaves the icon exactly as it was, including its
            // visibility.
            if (battery != null) {
                ivPower.setVisibility(View.VISIBLE);
                // Integer division maps level to icon: 60 / 25 = 2 gives battery_3, and 100 / 25 =
                // 4 gives battery_1. Values 0 to 24 (quotient 0), negatives and values of 125 or
                // more all fall to battery_0.
                switch (battery / 25) {
                    case 1:
                        ivPower.setBackgroundResource(R.mipmap.battery_4);
                        break;

                    case 2:
                        ivPower.setBackgroundResource(R.mipmap.battery_3);
                        break;

                    case 3:
                        ivPower.setBackgroundResource(R.mipmap.battery_2);
                        break;

                    case 4:
                        ivPower.setBackgroundResource(R.mipmap.battery_1);
                        break;

                    default:
                        ivPower.setBackgroundResource(R.mipmap.battery_0);
                        break;
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private final int REQUEST_CODE_ACTIVITY1 = 100;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives longer than the view. On
     * disconnect it shows the not-connected text and hides the alarm time.
     */
    private BleCallbackHelper helper = new BleCallbackHelper() {
        @Override
        public void disConnectedCallBack(BluetoothGatt gatt) {
            super.disConnectedCallBack(gatt);
            tvCloclOr.setText(getString(R.string.dev_notConnect));
            tvClockTime.setVisibility(View.GONE);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MainActivity activity = (MainActivity) getActivity();
        // getAlarm is called each time the fragment is hidden or shown, before the visibility
        // check.
        activity.getAlarm();
        if (!hidden) {
            String macAdress = SharedPreferencesUtil.getString(getActivity(), "mac");
            BleToothInstructions ble = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(macAdress);
            // Only the disconnected case is handled here. When a device is found, the labels keep
            // whatever setAlarm last wrote.
            if (ble == null) {
                // The null checks cover the case where visibility changes before onCreateView has
                // bound the labels.
                if (tvCloclOr != null) {
                    tvCloclOr.setText(getActivity().getString(R.string.dev_notConnect));

                }
                if (tvClockTime != null) {
                    tvClockTime.setVisibility(View.GONE);

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clock:
                startActivity(new Intent(getActivity(), ClockActivity.class));
                break;
            case R.id.water_mooth:
                // The same locale test also decides which icon set setXimalayaIcon cycles through,
                // so the screen that opens matches the icons shown.
                if (isZh()) {
                    startActivity(new Intent(getActivity(), XimalayaActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), AbroadSleepActivity.class));
                }
                break;
            case R.id.home_light:
                startActivity(new Intent(getActivity(), LightActivity.class));
                break;
            case R.id.home_equipment:
                // Opens the spray-mode dialog. The label text is updated by the dialog's buttons,
                // not here.
                initDialog();
                break;
            case R.id.home_equipment_h:
                // Swaps the two equipment buttons back, the reverse of what closeAnim does at its
                // end.
                homeEquipment.setVisibility(View.VISIBLE);
                homeEquipmentH.setVisibility(View.GONE);
                tvEquipmentOff.setText(R.string.xiangxunguan);
                break;

            case R.id.e_0:
                // Picking a fan icon collapses the fan, restores the other equipment button, and
                // then shows that option's toast. No device command is sent.
                closeAnim();
                Toast.makeText(getActivity(), getActivity().getString(R.string.xiangxun1), Toast.LENGTH_SHORT).show();
                break;
            case R.id.e_1:
                closeAnim();
                Toast.makeText(getActivity(), getActivity().getString(R.string.xiangxun2), Toast.LENGTH_SHORT).show();
                break;
            case R.id.e_2:
                closeAnim();
                Toast.makeText(getActivity(), getActivity().getString(R.string.xiangxun3), Toast.LENGTH_SHORT).show();
                break;
            case R.id.home_sleep_aid:
                // The cast assumes the fragment is hosted by MainActivity. Its isHelpMusic flag is
                // passed to the next screen under the extra "isHelpMusic".
                MainActivity activity = (MainActivity) getActivity();
                Intent intent = new Intent(getActivity(), SleepHelpActivity.class);
                intent.putExtra("isHelpMusic", activity.isHelpMusic);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void startAnim() {
        //第一个图标不可见时，三个图标全部显示
        if (mImageViews.get(0).getVisibility() == View.INVISIBLE) {
            mImageViews.get(0).setVisibility(View.VISIBLE);
            mImageViews.get(1).setVisibility(View.VISIBLE);
            mImageViews.get(2).setVisibility(View.VISIBLE);
        }
        //左
        PropertyValuesHolder animatorX = PropertyValuesHolder.ofFloat("translationX", 0, -150);
        PropertyValuesHolder animatorY = PropertyValuesHolder.ofFloat("translationY", 0, -100);
        PropertyValuesHolder animatorSW = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder animatorSH = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(mImageViews.get(0), animatorX, animatorY, animatorSW, animatorSH);
        //中间
        PropertyValuesHolder animatorX2 = PropertyValuesHolder.ofFloat("translationX", 0, 0);
        PropertyValuesHolder animatorY2 = PropertyValuesHolder.ofFloat("translationY", 0, -150);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(mImageViews.get(1), animatorX2, animatorY2, animatorSW, animatorSH);
        //右
        PropertyValuesHolder animatorX3 = PropertyValuesHolder.ofFloat("translationX", 0, 150);
        PropertyValuesHolder animatorY3 = PropertyValuesHolder.ofFloat("translationY", 0, -100);
        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(mImageViews.get(2), animatorX3, animatorY3, animatorSW, animatorSH);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(550);
        // BounceInterpolator makes the icons bounce at their end positions over the 550 ms run.
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(animator1, animator2, animator3);
        animatorSet.start();
        iconsCollapsed = false;
    }

    private void closeAnim() {
        // The reverse of startAnim: each icon returns from its fanned position to (0, 0) while
        // shrinking to zero scale over 500 ms.
        PropertyValuesHolder animatorSW2 = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
        PropertyValuesHolder animatorSH2 = PropertyValuesHolder.ofFloat("scaleY", 1, 0);
        PropertyValuesHolder animatorX5 = PropertyValuesHolder.ofFloat("translationX", -150, 0);
        PropertyValuesHolder animatorY5 = PropertyValuesHolder.ofFloat("translationY", -100, 0);
        //左
        ObjectAnimator animator4 = ObjectAnimator.ofPropertyValuesHolder(mImageViews.get(0), animatorX5, animatorY5, animatorSW2, animatorSH2);
        PropertyValuesHolder animatorX6 = PropertyValuesHolder.ofFloat("translationX", 0, 0);
        PropertyValuesHolder animatorY6 = PropertyValuesHolder.ofFloat("translationY", -150, 0);
        //中间
        ObjectAnimator animator5 = ObjectAnimator.ofPropertyValuesHolder(mImageViews.get(1), animatorX6, animatorY6, animatorSW2, animatorSH2);
        PropertyValuesHolder animatorX7 = PropertyValuesHolder.ofFloat("translationX", 150, 0);
        PropertyValuesHolder animatorY7 = PropertyValuesHolder.ofFloat("translationY", -100, 0);
        //右
        ObjectAnimator animator6 = ObjectAnimator.ofPropertyValuesHolder(mImageViews.get(2), animatorX7, animatorY7, animatorSW2, animatorSH2);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(500);
        animatorSet1.playTogether(animator4, animator5, animator6);
        animatorSet1.start();
        // These view changes happen at once and do not wait for the 500 ms animation to finish.
        homeEquipment.setVisibility(View.GONE);
        homeEquipmentH.setVisibility(View.VISIBLE);
        tvEquipmentOff.setText(getActivity().getString(R.string.spray_open));
        iconsCollapsed = true;
    }

    private void initDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View customView = getLayoutInflater().inflate(R.layout.at_switch_alyout, null);
        TextView mode1 = customView.findViewById(R.id.mode1);
        // Each mode button sends spray mode 1, 2 or 3 with the switch on and shows that mode's
        // name. When nothing is connected, it shows a toast and sends nothing. The dialog closes
        // either way.
        mode1.setOnClickListener(v -> {
            String macAdress = SharedPreferencesUtil.getString(getActivity(), "mac");
            BleToothInstructions ble = (BleToothInstructions) DeviceConnectedBus
                    .getInstance(getActivity()).getDevice(macAdress);
            if (ble != null) {
                ble.setSpraySwitch(1, true, null);
                tvEquipmentOff.setText(getString(R.string.faster_mode));
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.dev_notConnect), Toast.LENGTH_SHORT).show();
            }

            dialog.dismiss();
        });

        TextView mode2 = customView.findViewById(R.id.mode2);
        mode2.setOnClickListener(v -> {
            String macAdress = SharedPreferencesUtil.getString(getActivity(), "mac");
            BleToothInstructions ble = (BleToothInstructions) DeviceConnectedBus
                    .getInstance(getActivity()).getDevice(macAdress);
            if (ble != null) {
                ble.setSpraySwitch(2, true, null);
                tvEquipmentOff.setText(getString(R.string.common_mode));
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.dev_notConnect), Toast.LENGTH_SHORT).show();
            }

            dialog.dismiss();
        });

        TextView mode3 = customView.findViewById(R.id.mode3);
        mode3.setOnClickListener(v -> {
            String macAdress = SharedPreferencesUtil.getString(getActivity(), "mac");
            BleToothInstructions ble = (BleToothInstructions) DeviceConnectedBus
                    .getInstance(getActivity()).getDevice(macAdress);
            if (ble != null) {
                ble.setSpraySwitch(3, true, null);
                tvEquipmentOff.setText(getString(R.string.used_mode));
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.dev_notConnect), Toast.LENGTH_SHORT).show();
            }

            dialog.dismiss();
        });

        TextView mode4 = customView.findViewById(R.id.cancel);
        // The cancel button sends mode 0 with the switch off when connected. Unlike the mode
        // buttons, it stays silent when no device is found. It always closes the dialog.
        mode4.setOnClickListener(v -> {
            String macAdress = SharedPreferencesUtil.getString(getActivity(), "mac");
            BleToothInstructions ble = (BleToothInstructions) DeviceConnectedBus
                    .getInstance(getActivity()).getDevice(macAdress);
            if (ble != null) {
                ble.setSpraySwitch(0, false, null);
                tvEquipmentOff.setText(getString(R.string.xiangxunguan));

            }
            dialog.dismiss();
        });
        dialog.setContentView(customView);
        // Back presses and outside touches cannot close the dialog, so only its four buttons
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager windowManager = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every queued tick. Without this, the self-reposting loop would keep running and
        // keep setting icons on the button of a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleManager.getInstance(getActivity()).unRegisterCallback(helper);
        EventBus.getDefault().unregister(this);
    }

    public void setAlarm(Context context, String str) {

        // str must have at least 10 characters: 4-5 hold the on/off flag, 6-7 the hour and 8-9 the
        // minute, each read by StringHexUtils.sixteenStr2Ten. For example, flag "01", hour "07"
        // and minute "05" show the alarm-on text and "07:05".
        String onOff = str.substring(4, 6);
        String hourHex = str.substring(6, 8);
        String minHex = str.substring(8, 10);
        int hour = StringHexUtils.sixteenStr2Ten(hourHex);
        int min = StringHexUtils.sixteenStr2Ten(minHex);
        String minStr;
        String hourStr;
        // Values below 10 get a leading zero, so hour 7 and minute 5 become "07" and "05".
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = hour + "";
        }
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = min + "";
        }

        if (tvCloclOr != null) {
            // Only "01", in any letter case, counts as on. Any other flag shows the off text.
            if (onOff.equalsIgnoreCase("01")) {
                tvCloclOr.setText(context.getString(R.string.naozhongdakai));
            } else {
                tvCloclOr.setText(context.getString(R.string.naozhongguanbi));
            }
        }

        // The time is shown whenever the label exists, even when the alarm is off.
        if (tvClockTime != null) {
            tvClockTime.setVisibility(View.VISIBLE);
            tvClockTime.setText(hourStr + ":" + minStr);
        }
    }

    public void setWuState(Context context, String str) {
        // str must have at least 20 characters: 12-13 hold brightness, 16-17 the spray mode and
        // 18-19 volume.
        String state = str.substring(16, 18);
        String lightState = str.substring(12, 14);
        String volState = str.substring(18, 20);
        int lightInt = StringHexUtils.sixteenStr2Ten(lightState);
        int volInt = StringHexUtils.sixteenStr2Ten(volState);
        // Modes "01", "02" and "03" match the dialog's mode buttons. Any other value shows the off
        // text.
        if (state.equalsIgnoreCase("01")) {
            tvEquipmentOff.setText(context.getString(R.string.faster_mode));
        } else if (state.equalsIgnoreCase("02")) {
            tvEquipmentOff.setText(context.getString(R.string.common_mode));
        } else if (state.equalsIgnoreCase("03")) {
            tvEquipmentOff.setText(context.getString(R.string.used_mode));
        } else {
            tvEquipmentOff.setText(context.getString(R.string.xiangxunguan));
        }
        // setProgress fires the seek bar listeners with fromUser false. Volume is always sent back
        // to the device (or a toast shown), and brightness is sent again if a device is connected.
        // The SeekBar clamps values to its own range.
        seekBarLight.setProgress(lightInt);
        seekBarVolume.setProgress(volInt);
    }

    /**
     * Ticks every 1000 ms once initView queues the first message after 10 ms, and each tick
     * reposts itself, so the button icon keeps rotating until the view is destroyed.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only what == 0 drives the icon loop, which is the only message this class sends.
            if (msg.what == 0) {
                // Starting from 0, the first tick shows index 1. Once the index reaches 5 it is
                // reset to -1 and then incremented, so the repeating cycle is 0, 1, 2, 3, 4, 5.
                if (currXiamalayaIconIndex == 5) {
                    currXiamalayaIconIndex = -1;
                }
                currXiamalayaIconIndex++;
                setXimalayaIcon();
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    private int currXiamalayaIconIndex = 0;

    /**
     * Indexes outside 0 to 5 match no case and leave the background unchanged. The locale is
     * checked on every tick, so a language change shows up on the next tick.
     */
    private void setXimalayaIcon() {
        if (isZh()) {
            switch (currXiamalayaIconIndex) {
                case 0:
                    ivWaterMooth.setBackgroundResource(R.mipmap.tingshu_ximalaya_icon);
                    break;
                case 1:
                    ivWaterMooth.setBackgroundResource(R.mipmap.toutiao_ximalaya_icon);
                    break;
                case 2:
                    ivWaterMooth.setBackgroundResource(R.mipmap.ertong_ximalaya_icon);
                    break;
                case 3:
                    ivWaterMooth.setBackgroundResource(R.mipmap.xiagnsheng_ximalaya_icon);
                    break;
                case 4:
                    ivWaterMooth.setBackgroundResource(R.mipmap.lishi_ximalaya_icon);
                    break;
                case 5:
                    ivWaterMooth.setBackgroundResource(R.mipmap.yinyue_xiamlaya_icon);
                    break;
            }
        } else {
            switch (currXiamalayaIconIndex) {
                case 0:
                    ivWaterMooth.setBackgroundResource(R.mipmap.book_icon_1);
                    break;
                case 1:
                    ivWaterMooth.setBackgroundResource(R.mipmap.child_icon_1);
                    break;
                case 2:
                    ivWaterMooth.setBackgroundResource(R.mipmap.history_icon_1);
                    break;
                case 3:
                    ivWaterMooth.setBackgroundResource(R.mipmap.music_icon_1);
                    break;
                case 4:
                    ivWaterMooth.setBackgroundResource(R.mipmap.news_icon_1);
                    break;
                case 5:
                    ivWaterMooth.setBackgroundResource(R.mipmap.xiangsheng_icon_1);
                    break;
            }
        }

    }



    /**
     * Returns false once the fragment is detached. Otherwise it is true when the locale's language
     * code ends with "zh", so "zh" counts as Chinese.
     */
    public boolean isZh() {
        if (getActivity() == null) {
            return false;
        }
        Locale locale = getActivity().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

}
