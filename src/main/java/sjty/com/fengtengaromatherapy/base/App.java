/*
 * Application object that sets up the app's libraries once per process and holds process-wide
 * playback state in static fields. onCreate initializes xUtils, LitePal, the player manager, a
 * crash handler and a sensor listener, and restores up to three chosen nature sounds from
 * preferences into currNatureMap. It then configures the request client in the main process and
 * the notification buttons in the ":player" process, and initializes the player in every process.
 * MusicService is bound only through bindService, and getMusicService stays null until the
 * asynchronous connection arrives.
 */
package sjty.com.fengtengaromatherapy.base;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.context.BaseApplication;
import com.vellenia.net.NetInterface;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.DeviceInfoProviderDefault;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDeviceInfoProvider;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.Logger;
import com.ximalaya.ting.android.sdkdownloader.http.RequestParams;
import com.ximalaya.ting.android.sdkdownloader.http.app.RequestTracker;
import com.ximalaya.ting.android.sdkdownloader.http.request.UriRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.xutils.x;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.bean.NatureBean;
import sjty.com.fengtengaromatherapy.data.GetNetData;
import sjty.com.fengtengaromatherapy.data.LocationData;
import sjty.com.fengtengaromatherapy.login.LoginActivity;
import sjty.com.fengtengaromatherapy.service.MusicService;
import sjty.com.fengtengaromatherapy.util.CrashHandler;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.util.SjtySensorListener;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaActivity;
import sjty.com.fengtengaromatherapy.ximalaya.service.MyPlayerReceiver;

public class App extends BaseApplication {

    /**
     * Keys 1, 2 and 3 match the three preference slots restored in onCreate, and a key is absent
     * when its slot holds -1. Being static, the map exists separately in each process, including
     * the ":player" one.
     */
    public static Map<Integer, NatureBean> currNatureMap=new HashMap<>(); //主页面自然播放的

    /**
     * These statics are per process, so a value written in the main process is not seen in the
     * ":player" process; this class only gives them their initial values.
     */
    public static int zhumianPlayStatus=0;
    public static int zhumianquSelectIndex=-1;
    public static int zhumianquPlayIndex=-1;
    public static boolean isPlayLocal=false;
    public static int voiceNum=15;

    public static long ximalaya_ablumId=0;

    /**
     * Null until onServiceConnected runs, and null again after unBindService.
     */
    private MusicService musicService;
    private MusicService.MusicBinder musicBinder;

    /**
     * Binding is asynchronous: the binder arrives here some time after bindService returns. The
     * cast to MusicService.MusicBinder relies on MusicService handing out that binder type in the
     * same process. onServiceDisconnected only logs, so musicService keeps its old reference after
     * the service dies.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("BleApplication", "服务绑定成功！");
            musicBinder = (MusicService.MusicBinder) service; // 获取服务的操作对象
            musicService = musicBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("BleApplication", "服务绑定失败！");
        }
    };

    /**
     * BIND_AUTO_CREATE starts MusicService if it is not running. onCreate does not call this, so
     * getMusicService returns null until this has been called and the connection has arrived.
     */
    public void bindService() {
        Intent bindIntent = new Intent(this, MusicService.class);
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public MusicService getMusicService() {
        return musicService;
    }

    /**
     * Android throws IllegalArgumentException from unbindService when this connection is not
     * bound, so call it only after bindService; the reference is then cleared so getMusicService
     * returns null.
     */
    public void unBindService() {
        unbindService(serviceConnection);
        musicService = null;
    }

    /**
     * Fetched early in onCreate but initialized only at its end, after the process-specific SDK
     * setup.
     */
    private XmPlayerManager mPlayerManager;

    private SjtySensorListener sjtySensorListener;

    /**
     * Re-login hook for BaseApplication; the callback it returns does nothing before re-login.
     */
    @Override
    protected NetInterface.IRelogin getRelogin() {
        return new NetInterface.IRelogin() {
            @Override
            public void reloginBefore() {

            }
        };
    }

    /**
     * Runs once in each process the app starts, including the ":player" process, so every step
     * outside the two process checks happens in every process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        LitePal.initialize(this);//初始化数据库
        mPlayerManager=XmPlayerManager.getInstance(this);
        CrashHandler.getInstance().init(getApplicationContext());

        // The listener stays enabled for the process lifetime; only onTerminate disables it.
        sjtySensorListener=new SjtySensorListener(getApplicationContext());
        sjtySensorListener.enableSensor();

        // The list is passed in empty and then indexed by stored positions, so setNatureData has
        // to fill it; a stored index at or beyond its size throws IndexOutOfBoundsException here
        // at startup.
        List<NatureBean> natureBeans=new ArrayList<>();
        LocationData.setNatureData(App.this,natureBeans);
        int zhumian1Select=SharedPreferencesUtil.getZhumianNature1(App.this);
        int zhumian2Select=SharedPreferencesUtil.getZhumianNature2(App.this);
        int zhumian3Select=SharedPreferencesUtil.getZhumianNature3(App.this);
        // -1 marks an empty slot. For example, a stored value of 4 for slot 1 puts
        // natureBeans.get(4) under key 1, marked selected but not playing. If two slots store the
        // same index, the same NatureBean object sits under both keys, so changing one changes the
        // other.
        if(zhumian1Select!=-1){
            NatureBean natureBean=natureBeans.get(zhumian1Select);
            natureBean.setPlay(false);
            natureBean.setSelected(true);
            currNatureMap.put(1,natureBean);
        }

        if(zhumian2Select!=-1){
            NatureBean natureBean=natureBeans.get(zhumian2Select);
            natureBean.setPlay(false);
            natureBean.setSelected(true);
            currNatureMap.put(2,natureBean);
        }

        if(zhumian3Select!=-1){
            NatureBean natureBean=natureBeans.get(zhumian3Select);
            natureBean.setPlay(false);
            natureBean.setSelected(true);
            currNatureMap.put(3,natureBean);
        }


        // Main process only: sets the default notification texts and configures CommonRequest with
        // GetNetData's app key and secret, the package id and the device info provider.
        if (BaseUtil.isMainProcess(this)) {
            //设置默认的通知栏信息，可以动态设置。通知栏昵称信息
            XmPlayerConfig.getInstance(this).setDefualtNotificationNickNameAndInfo(
                    "开心麻花", "开心开心,无敌开心");
            // The returned path is discarded; the call's only effect is that Android creates the
            // app-specific "mp3" directory on external storage if it is missing.
            getExternalFilesDir("mp3").getAbsolutePath();
            CommonRequest mXimaLaYaRequest = CommonRequest.getInstanse();
            mXimaLaYaRequest.setAppkey(GetNetData.APP_KEY);
            mXimaLaYaRequest.setPackid("sjty.com.fengtengaromatherapy");
            mXimaLaYaRequest.init(this, GetNetData.APP_SCERET
                    , getDeviceInfoProvider(this));

        }


        // In the ":player" process the next, previous and play/pause buttons get null intents, and
        // close sends an explicit broadcast to MyPlayerReceiver with request code 0 and no flags.
        if (BaseUtil.getCurProcessName(this).contains(":player")) {
            // 播放进程中设置通知栏按钮的点击行为
            XmNotificationCreater mXmNotificationCreater = XmNotificationCreater.getInstanse(this);
            mXmNotificationCreater.setNextPendingIntent(null);
            mXmNotificationCreater.setPrePendingIntent(null);
            mXmNotificationCreater.setStartOrPausePendingIntent(null);
            Intent close = new Intent("com.app.test.android.Action_Close");
            close.setClass(this, MyPlayerReceiver.class);
            mXmNotificationCreater.setClosePendingIntent(PendingIntent.getBroadcast(
                    this, 0, close, 0));
        }

        // Runs in every process after the process-specific setup above, building the notification
        // against XimalayaActivity.
        Notification mNotification = XmNotificationCreater.getInstanse(this)
                .initNotification(getApplicationContext(), XimalayaActivity.class);

        // The cast keeps only the low 32 bits of the current time, so the int argument changes
        // with each start and can be negative; for example 4294967396 ms (2^32 + 100) becomes 100.
        mPlayerManager.init((int) System.currentTimeMillis(), mNotification);
    }

    /**
     * Only oaid() is overridden, returning a constant string; every other device field comes from
     * DeviceInfoProviderDefault.
     */
    public IDeviceInfoProvider getDeviceInfoProvider(Context context) {
        return new DeviceInfoProviderDefault(context) {
            @Override
            public String oaid() {
                return "!!!这里要传入真正的oaid oaid 接入请访问 http://www.msa-alliance.cn/col.jsp?id=120";
            }


        };
    }


    /**
     * Logs each stage of a download request with the "TingApplication" prefix and the request or
     * its parameters; it changes no state.
     */
    private RequestTracker requestTracker = new RequestTracker() {

        @Override
        public void onWaiting(RequestParams params) {
            Logger.log("TingApplication : onWaiting " + params);
        }

        @Override
        public void onStart(RequestParams params) {
            Logger.log("TingApplication : onStart " + params);
        }

        @Override
        public void onRequestCreated(UriRequest request) {
            Logger.log("TingApplication : onRequestCreated " + request);
        }

        @Override
        public void onSuccess(UriRequest request, Object result) {
            Logger.log("TingApplication : onSuccess " + request
                    + "   result = " + result);
        }

        @Override
        public void onRemoved(UriRequest request) {
            Logger.log("TingApplication : onRemoved " + request);
        }

        @Override
        public void onCancelled(UriRequest request) {
            Logger.log("TingApplication : onCanclelled " + request);
        }

        @Override
        public void onError(UriRequest request, Throwable ex, boolean isCallbackError) {
            Logger.log("TingApplication : onError " + request + "   ex = " + ex
                    + "   isCallbackError = " + isCallbackError);
        }

        @Override
        public void onFinished(UriRequest request) {
            Logger.log("TingApplication : onFinished " + request);
        }
    };

    /**
     * Product id and login screen handed to BaseApplication; getProductId returns a constant.
     */
    @Override
    protected String getProductId() {
        return "YOUR_PRODUCT_ID";
    }

    @Override
    protected Class<? extends Activity> getLoginActivity() {
        return LoginActivity.class;
    }

    /**
     * Android calls onTerminate only in emulated process environments, never on production
     * devices, so this unbinding and sensor shutdown do not run on real hardware.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        unBindService();
        if(sjtySensorListener!=null) {
            sjtySensorListener.disableSensor();
        }
    }

    /**
     * Reads the stored MAC, looks up that device in DeviceConnectedBus and sends six preference
     * values in one setAid call; when no device is connected the values are read and nothing is
     * sent. The arguments go in the order switch, brightness, volume, smart mode, scene, manual
     * mode, so scene precedes manual mode, unlike the order they are read in.
     */
    public static void setAid(Context context) {
        String mac = SharedPreferencesUtil.getString(context, "mac");
        BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(context).getDevice(mac);

        int zhumianSwitch = SharedPreferencesUtil.getZhumianSwitch(context);
        int zhumianBrightness= SharedPreferencesUtil.getZhumianBrightness(context);
        int zhumianVolum = SharedPreferencesUtil.getZhumianVolum(context);
        int zhumianSmartMode = SharedPreferencesUtil.getZhumianSmartMode(context);
        int zhumianManualMode = SharedPreferencesUtil.getZhumianManualMode(context);
        int zhumianScene = SharedPreferencesUtil.getZhumianScence(context);

        if(null!=bleToothInstructions) {
            bleToothInstructions.setAid(zhumianSwitch,zhumianBrightness,zhumianVolum,zhumianSmartMode,zhumianScene,zhumianManualMode);
        }
    }

    /**
     * Same lookup as setAid; sends the start-sleep command only when the device with the stored
     * MAC is connected, otherwise does nothing.
     */
    public static void startSleep(Context context) {
        String mac = SharedPreferencesUtil.getString(context, "mac");
        BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(context).getDevice(mac);
        if (null != bleToothInstructions) {
            bleToothInstructions.startSleep();
        }
    }
}
