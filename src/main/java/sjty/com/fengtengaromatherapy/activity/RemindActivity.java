/*
 * Full-screen reminder that shows the current time and offers two ways out. Tapping the ripple
 * view sends turnOffAlarm, the button sends tanshui(1) to the device found by the saved "mac", and
 * both close the screen even when no device is found. The time is written in onCreate and again on
 * each resume, and the back key does nothing, so one of the two views must be used to leave.
 */
package sjty.com.fengtengaromatherapy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.utils.CalendarUtil;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.RippleView;

public class RemindActivity extends Activity implements View.OnClickListener{
private RippleView rippleView;
    private TextView timeText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        init();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // timeText is set in init, called from onCreate before the first onResume; refreshing here
        // keeps the time current when the screen comes back.
        if(timeText != null){
            setTimeText();
        }

    }

    private void init(){
        rippleView = findViewById(R.id.rippleView);
        rippleView.setOnClickListener(this);
        timeText = findViewById(R.id.time_text);
        Button tanshuiBt = findViewById(R.id.tanshuiBt);
        tanshuiBt.setOnClickListener(this);
    }
    private void initView(){
        setTimeText();
    }

    /**
     * Pads hours and minutes to two digits through four cases; for example, 7 and 5 give "07:05",
     * and 14 and 30 give "14:30".
     */
    private void setTimeText(){
        int hours = CalendarUtil.getHours();
        int minites = CalendarUtil.getMinites();
        if(hours<10&&minites<10){
            timeText.setText("0"+hours+":"+"0"+minites);
        }else if(hours>=10&&minites<10){
            timeText.setText(hours+":"+"0"+minites);
        }else if(hours<10&&minites>=10){
            timeText.setText("0"+hours+":"+minites);
        }else {
            timeText.setText(hours+":"+minites);
        }
    }

    // The back key is ignored on the reminder screen
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The braces give this case its own scope, so the tanshuiBt case can declare mac and
            // deivce again.
            case R.id.rippleView: {
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions deivce = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac);
                if(deivce != null){
                    deivce.turnOffAlarm();
                }
                // finish is reached whether or not a device was found, so a tap always closes the
                // screen.
                finish();
                finish();
            }
            break;
            case R.id.tanshuiBt:
                String mac = SharedPreferencesUtil.getString(getApplicationContext(), "mac");
                BleToothInstructions deivce = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext())
                        .getDevice(mac);
                if(deivce != null){
                    deivce.tanshui(1,null);
                }
                // As with the ripple view, the screen closes even when no command could be sent.
                finish();
                break;

        }
    }


}
