/*
 * Screen that controls a BLE device's colour light through an on/off button, a brightness seek
 * bar, a colour wheel, six preset buttons and two switches for rhythm mode and the LED screen.
 * Each user action looks up the connected device by the "mac" string saved in SharedPreferences
 * and sends a BleToothInstructions command; most of them show a toast when no device is found.
 * Most colour commands first turn the light on when switchLight is not selected, then send the
 * colour or mode 100 ms later on the main thread through a Handler. In the other direction,
 * onResume registers helper and asks for the light state, and helper copies each BBF0 report into
 * the views. The shared fromDevice flag keeps those view updates from being sent back to the
 * device.
 */
package sjty.com.fengtengaromatherapy.activity;

import android.bluetooth.BluetoothGatt;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.ColorPickView;
import sjty.com.fengtengaromatherapy.view.OnColorChangedListener;

/**
 * switchLight's selected state is this screen's own record of whether the light is on: every
 * command path reads it to decide whether to send setColourLightSwitch(true) first, and each
 * device report overwrites it.
 */
public class LightActivity extends BaseActivity implements View.OnClickListener, OnColorChangedListener {

    private ImageView switchLight;
    private ColorPickView colorPickView;
    private ImageButton back;
    private SeekBar light_seek_bar2;
    private Switch switchCompat;
    private Switch ledScrrenSwitch;
    private TextView text1,text2,text3,text4,text5,text6,brightnessTv;
    /**
     * True while a device report sets the switches: their listeners then send nothing back.
     */
    private boolean fromDevice = false;
    /**
     * The mac argument is not compared with the saved address; only the "BBF0" prefix of the hex
     * string picks the packets this screen reads.
     */
    private BleCallbackHelper helper = new BleCallbackHelper(){
        @Override
        public void nofifyValueCallBack(String mac, BluetoothGatt gatt, byte[] value) {
            super.nofifyValueCallBack(mac, gatt, value);
            // Each byte becomes two hex characters, so substring(a, b) reads byte a/2; for
            // example, substring(12, 14) is the seventh byte, at index 6.
            String s = StringHexUtils.Bytes2HexString(value);
            if(s.startsWith("BBF0")){
                // Byte 2 carries the light state: "01" selects switchLight and any other value
                // clears it.
                String state = s.substring(4, 6);
                // Byte 6 is parsed from hex to decimal as the brightness; for example, "80" gives
                // 128, which the seek bar and the percentage label then show.
                int i = StringHexUtils.sixteenStr2Ten(s.substring(12, 14));
                if(state.equals("01")){
                    switchLight.setSelected(true);
                }else {
                    switchLight.setSelected(false);
                }
                // setProgress fires onProgressChanged with fromUser false, which only shows the
                // reported brightness.
                light_seek_bar2.setProgress(i);
                setBrightnessText(i);
                // setChecked here runs the rhythm and LED screen switch listeners, which send
                // nothing while fromDevice is set.
                fromDevice = true;
                // Byte 7 equal to "02", in either case, checks the rhythm switch, and any other
                // value unchecks it.
                if(s.substring(14,16).equalsIgnoreCase("02")){
                    switchCompat.setChecked(true);
                }else {
                    switchCompat.setChecked(false);
                }
                // Byte 10 equal to "00" unchecks the LED screen switch, and any other value checks
                // it.
                if(s.substring(20,22).equalsIgnoreCase("00")){
                    ledScrrenSwitch.setChecked(false);
                }else {
                    ledScrrenSwitch.setChecked(true);
                }
                // Cleared straight after, so later user taps on the switches send commands again;
                // setChecked runs its listener before returning, which is why setting and clearing
                // the flag around the calls is enough.
                fromDevice = false;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, and unregistered on pause, so the state request below is
        // answered through the helper's notify callback.
        BleManager.getInstance(getApplicationContext()).registerCallback(helper);
        // When getDevice returns null, the state request is skipped with no toast, and the views
        // keep their current values.
        String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        BleToothInstructions deivce = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                .getDevice(mac);
        if(deivce != null){
            deivce.getLightState(null);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops reports from changing the views while the screen is paused;
        // onResume registers the helper again and asks for the state again.
        BleManager.getInstance(getApplicationContext()).unRegisterCallback(helper);
    }

    /**
     * Must run after setContentView; the switch, seek bar and colour handlers all read
     * switchLight, which is found here before any of them can fire.
     */
    private void initView() {
        back = findViewById(R.id.light_back);
        back.setOnClickListener(this);
        switchLight = findViewById(R.id.switchLight);
        //默认灯是关闭的。
        switchLight.setSelected(false);
        switchLight.setOnClickListener(this);
        colorPickView = findViewById(R.id.colorPickView);
        // Each colour picked on the wheel arrives in onColorChange.
        colorPickView.setOnColorChangedListener(this);
        // The six preset buttons share onClick, which maps color1 to color6 onto
        // helpSleepLightMode 0 to 5.
        findViewById(R.id.color1).setOnClickListener(this);
        findViewById(R.id.color2).setOnClickListener(this);
        findViewById(R.id.color3).setOnClickListener(this);
        findViewById(R.id.color4).setOnClickListener(this);
        findViewById(R.id.color5).setOnClickListener(this);
        findViewById(R.id.color6).setOnClickListener(this);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);
        text5 = findViewById(R.id.text5);
        text6 = findViewById(R.id.text6);
        brightnessTv = findViewById(R.id.brightnessTv);

        switchCompat = findViewById(R.id.switchCompat);
        ledScrrenSwitch = findViewById(R.id.ledScrrenSwitch);
        switchCompat.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (fromDevice) {
                    return;
                }
                if (isChecked) {
                    String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                    BleToothInstructions deivce = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                            .getDevice(mac);
                    if(deivce != null){
                        // Turning rhythm on sends setRhythmMode(2). If the light is off, the
                        // power-on command goes out 200 ms after the mode command, and switchLight
                        // is marked on only when that delayed runnable runs.
                        deivce.setRhythmMode(2,null);
                    if(!switchLight.isSelected()){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                deivce.setColourLightSwitch(true,null);
                                switchLight.setSelected(true);
                            }
                        },200);
                    }
                    }else {
                        // The switch stays checked even though nothing was sent.
                        Toast.makeText(LightActivity.this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                    }

                } else {
                    String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                    BleToothInstructions deivce = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                            .getDevice(mac);
                    if(deivce != null){
                        // Unchecking also happens from code when a preset or wheel colour is
                        // chosen, and then this branch sends setRhythmMode(3) too, because
                        // fromDevice is false at that moment.
                        deivce.setRhythmMode(3,null);
                    }else {
                        Toast.makeText(LightActivity.this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
        ledScrrenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (fromDevice) {
                    return;
                }
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions deivce = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac);
                if(deivce != null){
                    // A checked switch sends 1 and an unchecked one sends 0, the reverse of the
                    // report reading, where byte 10 "00" unchecks the switch.
                    deivce.ledSwitch(isChecked ? 1 : 0,null);
                }else {
                    Toast.makeText(LightActivity.this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                }


            }
        });
        light_seek_bar2 = findViewById(R.id.light_seek_bar2);
        light_seek_bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every change, whether it came from the user or from a device
                // report.
                setBrightnessText(progress);
                // Progress set from a device report is only shown.
                if (!fromUser) {
                    return;
                }
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions deivce = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac);
                if(fromUser) {

                    if(deivce != null){
                        // Dragging brightness while the light is off turns it on at once, before
                        // the delayed brightness write.
                        if(!switchLight.isSelected()){
                            deivce.setColourLightSwitch(true,null);
                            switchLight.setSelected(true);
                        }

                    }
                }
                if(deivce != null){
                    // Each progress step posts its own write, so a drag queues one setBrightness
                    // per step, each 100 ms after its change. With no device, every step shows the
                    // toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // progress is the value captured for this step, so each delayed write
                            // sends the brightness of its own step, in the order the steps
                            // happened.
                            deivce.setBrightness(progress,null);
                        }
                    },100);
                }else {
                    Toast.makeText(LightActivity.this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The cases share one switch scope. The switchLight case wraps its locals in a block,
        // color1 declares mac that color2 to color5 reassign, and each device variable has its own
        // name because its Runnable captures it and it must stay final.
        switch (v.getId()) {
            case R.id.light_back:
                finish();
                break;
            case R.id.switchLight: {
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions deivce = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac);
                if(deivce != null){
                    // Toggles both the device and the selected state; with no device, the state is
                    // left unchanged.
                    if (switchLight.isSelected()) {
                        deivce.setColourLightSwitch(false,null);
                        switchLight.setSelected(false);
                    } else {
                        switchLight.setSelected(true);
                        deivce.setColourLightSwitch(true,null);

                    }
                }else {
                    Toast.makeText(this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Preset flow: turn the light on if needed and queue the mode 100 ms later. Then
            // uncheck the rhythm switch, whose listener sends setRhythmMode(3) straight away,
            // before the delayed mode command.
            case R.id.color1:
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                final BleToothInstructions deivce = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac);
                if(deivce != null){
                    if(!switchLight.isSelected()){
                        deivce.setColourLightSwitch(true,null);
                        switchLight.setSelected(true);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deivce.helpSleepLightMode(0,null);
                        }
                    },100);
                    if(switchCompat.isChecked()){
                        switchCompat.setChecked(false);
                    }
                }else {
                    Toast.makeText(this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                }


                break;
            // color2 to color6 repeat the color1 steps with modes 1 to 5.
            case R.id.color2:
                mac= SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                final BleToothInstructions deivce2 = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac);
                if(deivce2 != null){
                    if(!switchLight.isSelected()){
                        deivce2.setColourLightSwitch(true,null);
                        switchLight.setSelected(true);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deivce2.helpSleepLightMode(1,null);
                        }
                    },100);
                    if(switchCompat.isChecked()){
                        switchCompat.setChecked(false);
                    }
                }else {
                    Toast.makeText(this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.color3:
                mac= SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                final BleToothInstructions deivce3 = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac);
                if(deivce3 != null){
                    if(!switchLight.isSelected()){
                        deivce3.setColourLightSwitch(true,null);
                        switchLight.setSelected(true);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deivce3.helpSleepLightMode(2,null);
                        }
                    },100);
                    if(switchCompat.isChecked()){
                        switchCompat.setChecked(false);
                    }
                }else {
                    Toast.makeText(this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.color4:
                mac= SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                final BleToothInstructions deivce4 = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac);
                if(deivce4 != null){
                    if(!switchLight.isSelected()){
                        deivce4.setColourLightSwitch(true,null);
                        switchLight.setSelected(true);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deivce4.helpSleepLightMode(3,null);
                        }
                    },100);
                    if(switchCompat.isChecked()){
                        switchCompat.setChecked(false);
                    }
                }else {
                    Toast.makeText(this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.color5:
                mac= SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                final BleToothInstructions deivce5 = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac);
                if(deivce5 != null){
                    if(!switchLight.isSelected()){
                        deivce5.setColourLightSwitch(true,null);
                        switchLight.setSelected(true);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deivce5.helpSleepLightMode(4,null);
                        }
                    },100);
                    if(switchCompat.isChecked()){
                        switchCompat.setChecked(false);
                    }
                }else {
                    Toast.makeText(this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.color6:
                String mac6= SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                final BleToothInstructions deivce6 = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac6);
                if(deivce6 != null){
                    if(!switchLight.isSelected()){
                        deivce6.setColourLightSwitch(true,null);
                        switchLight.setSelected(true);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deivce6.helpSleepLightMode(5,null);
                        }
                    },100);
                    if(switchCompat.isChecked()){
                        switchCompat.setChecked(false);
                    }
                }else {
                    Toast.makeText(this,getString(R.string.dev_notConnect),Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    /**
     * The colour arrives as a packed ARGB int, which Color.red, green and blue split into parts
     * from 0 to 255; for example, 0xFF3366CC gives 51, 102 and 204, and alpha is dropped. Here the
     * rhythm switch is unchecked before the light check. With no device, nothing is sent and no
     * toast appears.
     */
    @Override
    public void onColorChange(View view, final int color) {
        String macv= SharedPreferencesUtil.getString(getApplicationContext(), "mac");
        final BleToothInstructions deivcev = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                .getDevice(macv);
        if(deivcev != null){
            if(switchCompat.isChecked()){
                switchCompat.setChecked(false);
            }
            if(!switchLight.isSelected()){
                deivcev.setColourLightSwitch(true,null);
                switchLight.setSelected(true);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    deivcev.setRgbColor(Color.red(color),Color.green(color),Color.blue(color),null);
                }
            },100);
        }

    }

    private void setBrightnessText(int progress){
        // Scales progress to a percentage of 255, truncating toward zero: 128 gives 50.19, shown
        // as 50%, and 255 gives 100%.
        int i = (int) (((double) progress / 255)*100);
        brightnessTv.setText(i+"%");

    }
}
