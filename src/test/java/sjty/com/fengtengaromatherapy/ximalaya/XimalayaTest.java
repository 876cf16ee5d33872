package sjty.com.fengtengaromatherapy.ximalaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl.PlayMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sjty.com.fengtengaromatherapy.Host;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.LoadDialog;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.DushuFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.ErtongshuFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.LishishuFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.ToutiaoFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.XiangshengFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.YinyueFragment;
import sjty.com.fengtengaromatherapy.ximalaya.service.MyPlayerReceiver;

/**
 * Ximalaya content in a Chinese locale, from the app's start, against the SDK stand-in and its
 * catalog (albums category*1000+n, three tracks each; player status 3 playing, 4 stopped, 5 paused).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class XimalayaTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        XmPlayerManager.release();
        CommonRequest.setOffline(false);
    }

    private XmPlayerManager player() {
        return XmPlayerManager.getInstance(app);
    }

    /** The home tab's water_mooth from the main screen. */
    private static Activity openXimalaya(Activity main) throws Exception {
        Host.click(main, R.id.water_mooth);
        return Host.next(main);
    }

    /** Selects the tab as a user would and reads the album titles in the grid of its fragment. */
    private static List<String> albums(Activity ximalaya, int tab, Class<? extends Fragment> type) throws Exception {
        ((TabLayout) ximalaya.findViewById(R.id.tab)).getTabAt(tab).select();
        Host.idle();
        RecyclerView grid = fragment(ximalaya, type).getView().findViewById(R.id.album_recycler);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the first album of the 听书 tab (category 3, most played first: 3001 三国演义). */
    private static Activity openFirstAlbum(Activity ximalaya) throws Exception {
        albums(ximalaya, 1, DushuFragment.class);
        RecyclerView grid = fragment(ximalaya, DushuFragment.class).getView().findViewById(R.id.album_recycler);
        grid.getChildAt(0).performClick();
        return Host.next(ximalaya);
    }

    private static List<String> tracks(Activity album) {
        ListView list = album.findViewById(R.id.ximalaya_album_listView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return titles;
    }

    private static void tapRow(Activity album, int position) throws Exception {
        ListView list = album.findViewById(R.id.ximalaya_album_listView);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Host.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int savedInt(String key) {
        return SharedPreferencesUtil.getInt(app, key, -1);
    }

    /** Whether a loading dialog is up. */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Hides the fragment and shows it again, as a host that hides and shows its fragments does. */
    private static void hideAndShow(Activity activity, Class<? extends Fragment> type) throws Exception {
        Fragment f = fragment(activity, type);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().hide(f).commitNow();
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().show(f).commitNow();
        Host.idle();
    }

    /** Seven tabs, nature sounds first; each category tab shows its own albums (title, cover) in the 3-column grid. */
    @Test
    public void categoryTabsShowTheirAlbums() throws Exception {
        Activity ximalaya = openXimalaya(Host.toMain());
        assertTrue(ximalaya instanceof XimalayaActivity);
        TabLayout tabs = ximalaya.findViewById(R.id.tab);
        assertEquals(7, tabs.getTabCount());
        assertEquals("自然音", tabs.getTabAt(0).getText().toString());

        assertEquals(Arrays.asList("三国演义", "西游记", "红楼梦", "水浒传"), albums(ximalaya, 1, DushuFragment.class));
        RecyclerView grid = fragment(ximalaya, DushuFragment.class).getView().findViewById(R.id.album_recycler);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_image)).getDrawable());
        assertEquals("早间新闻播报", albums(ximalaya, 2, ToutiaoFragment.class).get(0));
        assertEquals("睡前故事", albums(ximalaya, 3, ErtongshuFragment.class).get(0));
        assertEquals("传统相声集", albums(ximalaya, 4, XiangshengFragment.class).get(0));
        assertEquals("中国通史", albums(ximalaya, 5, LishishuFragment.class).get(0));
        assertEquals("轻音乐助眠", albums(ximalaya, 6, YinyueFragment.class).get(0));
    }

    /**
     * A category fragment hidden and shown again asks for its albums again and lets go of the loading
     * dialog; when that request fails, as with no network, the user is told.
     */
    @Test
    public void shownAgainTabsLetGoOfTheLoadingDialog() throws Exception {
        Activity ximalaya = openXimalaya(Host.toMain());
        List<Class<? extends Fragment>> types = Arrays.asList(DushuFragment.class, ToutiaoFragment.class,
                ErtongshuFragment.class, XiangshengFragment.class, LishishuFragment.class, YinyueFragment.class);
        for (int tab = 1; tab <= types.size(); tab++) {
            Class<? extends Fragment> type = types.get(tab - 1);
            List<String> shown = albums(ximalaya, tab, type);
            hideAndShow(ximalaya, type);
            assertFalse(type.getSimpleName(), loading());
            assertEquals(shown, albums(ximalaya, tab, type));

            CommonRequest.setOffline(true);
            int toasts = ShadowToast.shownToastCount();
            hideAndShow(ximalaya, type);
            assertFalse(type.getSimpleName() + " offline", loading());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.net_on_failure), ShadowToast.getTextOfLatestToast());
            CommonRequest.setOffline(false);
        }
    }

    /**
     * An album lists its tracks; a row plays; pause and play resume the same sound where it was;
     * next and mode drive the player; album, index and progress are saved.
     */
    @Test
    public void albumTracksDriveThePlayer() throws Exception {
        Activity album = openFirstAlbum(openXimalaya(Host.toMain()));
        assertTrue(album instanceof XimalayaAlbumActivity);
        assertEquals("三国演义", text(album, R.id.titleName));
        assertEquals(Arrays.asList("三国演义 第一回", "三国演义 第二回", "三国演义 第三回"), tracks(album));
        assertEquals("3001", SharedPreferencesUtil.getString(app, "album_id"));

        tapRow(album, 1);   // then ~4 s of the main looper
        assertEquals(XmPlayerManager.STATE_STARTED, player().getPlayerStatus());
        assertEquals(1, player().getCurrentIndex());
        assertEquals("三国演义 第二回", text(album, R.id.trackName));
        assertEquals(1, savedInt("album_Index"));
        assertEquals(4000, savedInt("album_progress"));
        assertEquals("00:04", text(album, R.id.currTimeText));
        assertEquals("04:30", text(album, R.id.totalTimeText));

        Host.click(album, R.id.playBt);
        assertEquals(XmPlayerManager.STATE_PAUSED, player().getPlayerStatus());
        assertEquals(4000, savedInt("album_progress"));
        Host.click(album, R.id.playBt);
        assertEquals(XmPlayerManager.STATE_STARTED, player().getPlayerStatus());
        assertEquals(1, player().getCurrentIndex());
        assertEquals(8000, savedInt("album_progress"));

        Host.click(album, R.id.nextBt);
        assertEquals(2, player().getCurrentIndex());
        assertEquals(2, savedInt("album_Index"));
        assertEquals("三国演义 第三回", text(album, R.id.trackName));
        Host.click(album, R.id.upBt);
        assertEquals(1, player().getCurrentIndex());
        assertEquals(1, savedInt("album_Index"));

        // a drag released at the middle of the bar: half of 04:30, then ~4 s more
        SeekBar bar = album.findViewById(R.id.trackSeekbar);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        Host.idle();
        int seeked = savedInt("album_progress");
        assertTrue(seeked + "", seeked > 120000 && seeked < 150000);
        assertEquals(seeked / 60000, Integer.parseInt(text(album, R.id.currTimeText).substring(0, 2)));

        Host.click(album, R.id.playModeBt);
        assertEquals(PlayMode.PLAY_MODEL_RANDOM, player().getPlayMode());
        Host.click(album, R.id.playModeBt);
        assertEquals(PlayMode.PLAY_MODEL_SINGLE_LOOP, player().getPlayMode());
        Host.click(album, R.id.playModeBt);
        assertEquals(PlayMode.PLAY_MODEL_LIST, player().getPlayMode());
    }

    /**
     * A saved index past the album's end (left by a longer album) lets go of the loading dialog; a
     * closed album screen no longer follows the player; a failed track request (no network) lets go of the
     * dialog, tells the user and closes the screen.
     */
    @Test
    public void albumScreenLetsGoOfDialogAndPlayer() throws Exception {
        Activity ximalaya = openXimalaya(Host.toMain());
        SharedPreferencesUtil.putInt(app, "album_Index", 5);
        Activity album = openFirstAlbum(ximalaya);
        assertEquals(3, tracks(album).size());
        assertFalse(loading());

        tapRow(album, 0);
        album.finish();
        Host.idle();
        assertTrue(album.isDestroyed());
        String closedAt = text(album, R.id.currTimeText);
        Host.idle();
        assertEquals(XmPlayerManager.STATE_STARTED, player().getPlayerStatus());
        assertEquals(closedAt, text(album, R.id.currTimeText));

        CommonRequest.setOffline(true);
        Activity failed = openFirstAlbum(ximalaya);
        assertTrue(failed.isDestroyed());
        assertFalse(loading());
        assertEquals(app.getString(R.string.net_on_failure), ShadowToast.getTextOfLatestToast());
    }

    /** The notification's close broadcast stops the player and takes its notification away. */
    @Test
    public void closeBroadcastStopsThePlayer() throws Exception {
        Activity album = openFirstAlbum(openXimalaya(Host.toMain()));
        tapRow(album, 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        app.sendBroadcast(new Intent("com.app.test.android.Action_Close").setClass(app, MyPlayerReceiver.class));
        Host.idle();
        assertEquals(XmPlayerManager.STATE_STOPPED, player().getPlayerStatus());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    /**
     * Centre button, sleep type 3: without a saved album the centre button opens the album list; with one it reopens that
     * album, pausing it while it plays and else playing the saved sound from the saved progress.
     */
    @Test
    public void centreButtonReopensSavedAlbum() throws Exception {
        Activity main = Host.toMain();
        SharedPreferencesUtil.putZhumianType(app, 3);
        Host.click(main, R.id.lin_shop);
        Activity list = Host.next(main);
        assertTrue(list instanceof XimalayaActivity);

        Activity album = openFirstAlbum(list);
        tapRow(album, 2);
        Host.idle();
        Host.idle();
        album.finish();
        list.finish();
        assertEquals(3, SharedPreferencesUtil.getZhumianType(app));

        Host.click(main, R.id.lin_shop);
        Activity reopened = Host.next(main);
        assertTrue(reopened instanceof XimalayaAlbumActivity);
        assertEquals("三国演义", text(reopened, R.id.titleName));
        assertEquals(XmPlayerManager.STATE_PAUSED, player().getPlayerStatus());
        int saved = savedInt("album_progress");
        reopened.finish();

        Host.click(main, R.id.lin_shop);
        reopened = Host.next(main);
        assertTrue(reopened instanceof XimalayaAlbumActivity);
        assertEquals(XmPlayerManager.STATE_STARTED, player().getPlayerStatus());
        assertEquals(2, player().getCurrentIndex());
        assertEquals("三国演义 第三回", text(reopened, R.id.trackName));
        assertTrue(savedInt("album_progress") + " after " + saved, savedInt("album_progress") > saved);
    }
}
