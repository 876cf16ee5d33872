package sjty.com.fengtengaromatherapy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.StandInDevice;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sjty.com.fengtengaromatherapy.service.MusicService;
import stubserver.VendorServer;

/**
 * The host's part around the app under Robolectric: the vendor server stand-in reached as the JVM's HTTP
 * and HTTPS proxy, media info for Robolectric's MediaPlayer, the launch from the manifest's launcher intent, and
 * following the activities that the app starts through the lifecycle a phone gives them.
 */
public class Host {

    /** The activities started and not destroyed, the one in front last: only that one is resumed. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public static VendorServer server;

    /** Starts the vendor server stand-in once for this JVM and points the app's fixed hosts at it. */
    public static VendorServer server() throws Exception {
        if (server == null) {
            server = new VendorServer().start();
        }
        // Each Robolectric sandbox has its own Host and server; the proxy settings are the JVM's.
        server.useAsProxy();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        return server;
    }

    public static StandInDevice device() {
        return BleManager.getInstance(RuntimeEnvironment.getApplication()).getStandInDevice();
    }

    /** Launches the activity of the manifest's launcher intent, as the phone's launcher would. */
    public static Activity launch() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        // The user granted what the manifest asks for.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The system's part of App.bindService: the created MusicService hands back its binder.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** From the launcher through the guide (first use) and guest entry to the main screen. */
    public static Activity toMain() throws Exception {
        Activity screen = launch();
        for (Activity next = next(screen); next != null; next = next(screen)) {
            screen = next;
            if (screen instanceof sjty.com.fengtengaromatherapy.login.GuideActivity) {
                click(screen, R.id.button);
            } else if (screen instanceof sjty.com.fengtengaromatherapy.login.LoginActivity) {
                click(screen, R.id.enterBt);
            }
        }
        return screen;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> previous = screens().isEmpty() ? null : screens.get(screens.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
        if (previous != null) {
            previous.stop();
        }
        screens.add(next);
        idle();
        return next.get();
    }

    /**
     * Lets the main looper run posted work (server answers, device replies) for a while, then destroys the
     * activities that finished; when the one in front did, the one behind it comes back to the front and runs.
     */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        int front = screens().size() - 1;
        boolean frontGone = false;
        for (int i = front; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().isFinishing()) {
                if (i == front) {
                    screen.pause().stop();
                    frontGone = true;
                }
                screens.remove(i);
                screen.destroy();
            }
        }
        if (frontGone && !screens.isEmpty()) {
            screens.get(screens.size() - 1).restart().resume();
            idle();
        }
    }

    /** The started activities of this test's app (a new test starts a new app). */
    private static List<ActivityController<? extends Activity>> screens() {
        if (!screens.isEmpty() && screens.get(0).get().getApplication() != RuntimeEnvironment.getApplication()) {
            screens.clear();
        }
        return screens;
    }

    /** Starts the activity that {@code from} started last, or returns null when it started none. */
    public static Activity next(Activity from) throws Exception {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    public static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void shot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
