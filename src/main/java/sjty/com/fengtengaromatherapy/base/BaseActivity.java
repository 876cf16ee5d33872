/*
 * Base for the app's screens: forces portrait, lets content draw under a transparent status bar on
 * API 21 and later, and caches the MusicService from App. While a screen is resumed it watches BLE
 * notifications, and one whose hex starts with "CCF3" opens RemindActivity. The callback is
 * registered in onResume and removed in onPause, so only the foreground screen reacts.
 */
package sjty.com.fengtengaromatherapy.base;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;

import sjty.com.fengtengaromatherapy.activity.RemindActivity;
import sjty.com.fengtengaromatherapy.service.MusicService;

public class BaseActivity extends AppCompatActivity {

    /**
     * Copied once in onCreate and never refreshed; null if the App's service connection has not
     * arrived yet.
     */
    protected MusicService musicService;

    /**
     * The prefix test is case-sensitive, so it matches only if Bytes2HexString yields upper-case
     * digits. Unregistering before starting RemindActivity stops further matching packets from
     * opening more reminder screens until the next onResume registers the callback again.
     */
    private BleCallbackHelper helper=new BleCallbackHelper() {
        @Override
        public void nofifyValueCallBack(String macAddress, BluetoothGatt gatt, byte[] data) {
            super.nofifyValueCallBack(macAddress, gatt, data);
            String s= StringHexUtils.Bytes2HexString(data);
            if(s.startsWith("CCF3")) {
                BleManager.getInstance(getApplicationContext()).unRegisterCallback(helper);
                Intent alarm = new Intent();
                alarm.setClass(BaseActivity.this, RemindActivity.class);
                BaseActivity.this.startActivity(alarm);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏

        // setStatusBarColor exists only from API 21, hence the check; older versions keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Tell the system that we are handling laying out the app
            // behind the status bar.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        }

        musicService=((App)getApplication()).getMusicService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BleManager.getInstance(getApplicationContext()).registerCallback(helper);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BleManager.getInstance(getApplicationContext()).unRegisterCallback(helper);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
