package sjty.com.fengtengaromatherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sjty.com.fengtengaromatherapy.HomeTest.sent;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sjty.com.fengtengaromatherapy.activity.AbroadSleepActivity;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.controller.VoiceControllerAid;
import sjty.com.fengtengaromatherapy.service.MusicService;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaActivity;

/** The sleep-sound screens and the music service behind them. */
@RunWith(RobolectricTestRunner.class)
public class SleepSoundsTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        App.currNatureMap.clear();
        App.zhumianPlayStatus = 0;
        App.zhumianquSelectIndex = -1;
        App.zhumianquPlayIndex = -1;
    }

    @After
    public void release() {
        XmPlayerManager.release();
    }

    /** The nature-sound grid (tab 1), its sliders and the scene carousel. */
    @Test
    public void natureGridMixesUpToThreeSounds() throws Exception {
        Activity aid = sleepAid();
        for (int sound : new int[]{0, 1, 2}) {
            tap(aid, R.id.nature_recycler, sound);
        }
        // Each tap plays its bank player; every playing one is set to the stream maximum (15) as a percentage.
        assertEquals("{0=STARTED 0.15, 1=STARTED 0.15, 2=STARTED 0.15}", bank());
        assertTrue(sent("AAE80000") && sent("AAE3"));
        assertEquals(1, SharedPreferencesUtil.getZhumianType(app));
        // A fourth sound drops the oldest: {1:0, 2:1, 3:2} + 5 -> {1:1, 2:2, 3:5}, saved.
        tap(aid, R.id.nature_recycler, 5);
        assertEquals("{0=PAUSED 0.15, 1=STARTED 0.15, 2=STARTED 0.15, 5=STARTED 0.15}", bank());
        assertEquals("1 2 5", SharedPreferencesUtil.getZhumianNature1(app) + " "
                + SharedPreferencesUtil.getZhumianNature2(app) + " " + SharedPreferencesUtil.getZhumianNature3(app));
        assertEquals(5, App.currNatureMap.get(3).getIndex());
        assertEquals(R.raw.m_6, App.currNatureMap.get(3).getVoiceFile());
        // A playing pick pauses on a tap (the other two still play, so the sleep aid stays on) and plays again on the next.
        tap(aid, R.id.nature_recycler, 2);
        assertEquals("PAUSED 0.15", bank(2));
        assertEquals(1, App.zhumianPlayStatus);
        tap(aid, R.id.nature_recycler, 2);
        assertEquals("STARTED 0.15", bank(2));
        // The second slider sets the volume of the second pick (sound 2) only.
        SeekBar second = aid.findViewById(R.id.seekbar_2);
        HomeTest.touch(second, 0.4f);
        assertEquals("STARTED " + second.getProgress() / 100f, bank(2));
        assertEquals("STARTED 0.15", bank(1));

        // The carousel opens on scene 5; a swipe over it plays scene 0 on the device and stops the local sounds.
        Host.device().clearFrames();
        View cards = aid.findViewById(R.id.vp_card);
        float y = cards.getHeight() / 2f;
        HomeTest.drag(cards, cards.getWidth() * 0.9f, y, -cards.getWidth() * 0.3f, y);
        assertTrue(sent("AAE80100"));
        assertTrue(HomeTest.text(aid, R.id.positionTv).contains("Sounds of Nature"));
        assertEquals("{}", bank());
        assertEquals(4, SharedPreferencesUtil.getZhumianType(app));
        assertEquals(0, SharedPreferencesUtil.getZhumianChangjing(app));
    }

    /** The 助眠曲 tab pages the server list (20 a page) and plays a row by URL. */
    @Test
    public void sleepMusicPagesAndPlaysByUrl() throws Exception {
        Activity aid = sleepAid();
        ((TabLayout) aid.findViewById(R.id.tab)).getTabAt(1).select();
        Host.idle();
        RecyclerView rows = aid.findViewById(R.id.sleep_aid_recycler);
        assertEquals(20, rows.getAdapter().getItemCount());
        assertEquals("Moonlit Lake", title(rows, 0));
        // Scrolling to the end loads page 2: the last 4 of the 24 songs.
        rows.scrollBy(0, 100000);
        Host.idle();
        assertEquals(24, rows.getAdapter().getItemCount());
        assertEquals("Sleepy Valley", title(rows, 23));
        assertFalse(Host.server().askedInClear("music/getList"));
        rows.scrollToPosition(0);
        Host.idle();

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_is_play).performClick();
        Host.idle();
        MediaPlayer player = url();
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));
        assertEquals(source("soft_rain_lullaby.mp3"), shadowOf(player).getDataSource());
        assertEquals("soft_rain_lullaby.mp3", SharedPreferencesUtil.getZhumianUrl(app));
        assertEquals(2, SharedPreferencesUtil.getZhumianType(app));
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_is_play).performClick();
        Host.idle();
        // Stopping releases the player.
        assertEquals(ShadowMediaPlayer.State.END, state(player));
    }

    /** The 冥想曲 tab (10 a page): a row plays, pauses, resumes where it was, and clears at the end of the track;
     *  a paused row plays its own track again once another row has played. */
    @Test
    public void meditationRowPlaysPausesResumesAndEnds() throws Exception {
        Activity aid = sleepAid();
        tap(aid, R.id.nature_recycler, 0);
        ((TabLayout) aid.findViewById(R.id.tab)).getTabAt(2).select();
        Host.idle();
        RecyclerView rows = aid.findViewById(R.id.recy);
        assertEquals(10, rows.getAdapter().getItemCount());
        rows.scrollBy(0, 100000);
        Host.idle();
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals("Gratitude", title(rows, 11));
        rows.scrollToPosition(0);
        Host.idle();
        assertEquals("Morning Calm", title(rows, 2));

        MusicService service = app.getMusicService();
        tapRow(rows, 2);
        MediaPlayer player = url();
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));
        assertEquals(source("morning_calm.mp3"), shadowOf(player).getDataSource());
        assertEquals(2, service.getIndex());
        // Only one source sounds: the nature sound stopped.
        assertEquals("{}", bank());
        assertEquals("0 0 1", icons(rows, 2));
        tapRow(rows, 2);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(player));
        assertEquals("0 0 0", icons(rows, 2));
        shadowOf(player).setCurrentPosition(30000);
        tapRow(rows, 2);
        // The same player resumes where it was paused.
        assertEquals(player, url());
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));
        assertTrue(player.getCurrentPosition() >= 30000);
        assertTrue(service.playInPosition("冥想曲"));
        // The end of the track releases the player and clears the row.
        shadowOf(player).invokeCompletionListener();
        Host.idle();
        assertEquals(ShadowMediaPlayer.State.END, state(player));
        assertEquals(-1, service.getIndex());
        assertEquals("0 0 0", icons(rows, 2));

        // Paused, then another row plays (the paused player is released): a tap on the paused row plays its own track.
        tapRow(rows, 2);
        tapRow(rows, 2);
        MediaPlayer paused = url();
        tapRow(rows, 1);
        assertEquals(ShadowMediaPlayer.State.END, state(paused));
        tapRow(rows, 2);
        assertEquals(source("morning_calm.mp3"), shadowOf(url()).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, state(url()));
        assertEquals("0 0 1", icons(rows, 2));
    }

    /** A load-more that fails as with no network is asked for again on the next pull. */
    @Test
    public void failedLoadMoreIsAskedForAgain() throws Exception {
        Activity aid = sleepAid();
        TabLayout tabs = aid.findViewById(R.id.tab);
        tabs.getTabAt(1).select();
        Host.idle();
        assertEquals(24, loadMoreOffline(aid.findViewById(R.id.sleep_aid_recycler)));
        tabs.getTabAt(2).select();
        Host.idle();
        assertEquals(12, loadMoreOffline(aid.findViewById(R.id.recy)));
    }

    /** A second URL releases the first player; an aid sound plays from the sound bank. */
    @Test
    @SuppressWarnings("unchecked")
    public void urlPlayerIsReleasedAndAidSoundPlays() throws Exception {
        Host.toMain();
        MusicService service = app.getMusicService();
        service.playUrl("quiet_harbor.mp3");
        MediaPlayer first = url();
        service.playUrl("soft_rain_lullaby.mp3");
        assertEquals(ShadowMediaPlayer.State.END, state(first));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(url()));

        VoiceControllerAid aid = new VoiceControllerAid();
        aid.init(app);
        aid.voiceControl(7, 50);
        Field bank = VoiceControllerAid.class.getDeclaredField("mMediaPlayer");
        bank.setAccessible(true);
        MediaPlayer sound = ((Map<String, MediaPlayer>) bank.get(aid)).get("7");
        assertEquals("STARTED 0.5", state(sound) + " " + shadowOf(sound).getLeftVolume());
    }

    /** Outside Chinese, the home tab's water_mooth opens AbroadSleepActivity with the three filled tabs. */
    @Test
    public void abroadScreenHasTheThreeTabs() throws Exception {
        Activity main = Host.toMain();
        Host.click(main, R.id.water_mooth);
        Activity abroad = Host.next(main);
        assertTrue(abroad instanceof AbroadSleepActivity);
        TabLayout tabs = abroad.findViewById(R.id.tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals("[Nature sounds, Sleep music, Meditation]", titles.toString());
        assertEquals(31, ((RecyclerView) abroad.findViewById(R.id.nature_recycler)).getAdapter().getItemCount());
        assertEquals(20, ((RecyclerView) abroad.findViewById(R.id.sleep_aid_recycler)).getAdapter().getItemCount());
        assertEquals(10, ((RecyclerView) abroad.findViewById(R.id.recy)).getAdapter().getItemCount());
    }

    /** Centre button, sleep type 1: back on the main screen, the centre button stops the nature picks, the next press plays them again. */
    @Test
    public void centreButtonPausesAndReplaysTheNaturePicks() throws Exception {
        Activity main = Host.toMain();
        Host.click(main, R.id.home_sleep_aid);
        Activity help = Host.next(main);
        Host.click(help, R.id.more);
        Activity aid = Host.next(help);
        tap(aid, R.id.nature_recycler, 3);
        tap(aid, R.id.nature_recycler, 7);
        Host.click(aid, R.id.back);
        Host.click(help, R.id.back);
        assertEquals("{3=STARTED 0.15, 7=STARTED 0.15}", bank());
        Host.click(main, R.id.lin_shop);
        assertEquals("{}", bank());
        assertEquals(0, SharedPreferencesUtil.getZhumianSwitch(app));
        Host.click(main, R.id.lin_shop);
        assertEquals("STARTED STARTED", state(player(3)) + " " + state(player(7)));
        assertEquals(1, SharedPreferencesUtil.getZhumianSwitch(app));
    }

    /** In Chinese, the nature tab of XimalayaActivity; the centre button's sleep type 1 there also opens XimalayaActivity. */
    @Test
    @Config(qualifiers = "zh")
    public void chineseNatureTabOfXimalayaAndCentreButton() throws Exception {
        Activity main = Host.toMain();
        Host.click(main, R.id.water_mooth);
        Activity ximalaya = Host.next(main);
        assertTrue(ximalaya instanceof XimalayaActivity);
        tap(ximalaya, R.id.nature_recycler, 4);
        assertEquals("{4=STARTED 0.15}", bank());
        Host.click(ximalaya, R.id.back);
        // Back on the main screen the device reports its own sleep aid off, so the centre button plays the pick,
        // and in Chinese it also opens the Ximalaya screen; the next press stops the pick.
        Host.click(main, R.id.lin_shop);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player(4)));
        assertEquals(1, SharedPreferencesUtil.getZhumianSwitch(app));
        assertEquals(XimalayaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Host.click(main, R.id.lin_shop);
        assertEquals("{}", bank());
    }

    /** Centre button, sleep type 2. */
    @Test
    public void centreButtonPlaysAndPausesTheSavedUrl() throws Exception {
        centreButtonUrl();
    }

    @Test
    @Config(qualifiers = "zh")
    public void centreButtonPlaysAndPausesTheSavedUrlInChinese() throws Exception {
        centreButtonUrl();
    }

    /** Centre button with zhumianType 2: the saved 助眠曲 file plays, the next press stops it, the next plays it again. */
    private void centreButtonUrl() throws Exception {
        SharedPreferencesUtil.putZhumianType(app, 2);
        SharedPreferencesUtil.putZhumianUrl(app, "quiet_harbor.mp3");
        Activity main = Host.toMain();
        Host.click(main, R.id.lin_shop);
        MediaPlayer first = url();
        assertEquals(ShadowMediaPlayer.State.STARTED, state(first));
        assertEquals(source("quiet_harbor.mp3"), shadowOf(first).getDataSource());
        Host.click(main, R.id.lin_shop);
        assertEquals(ShadowMediaPlayer.State.END, state(first));
        assertNull(url());
        Host.click(main, R.id.lin_shop);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(url()));
        assertEquals(ShadowMediaPlayer.State.END, state(first));
    }

    // ---- helpers ----

    /** Scrolls to the end with the server unreachable, then pulls again with it back; the rows then listed. */
    private static int loadMoreOffline(RecyclerView rows) throws Exception {
        Host.server.offline = true;
        try {
            rows.scrollBy(0, 100000);
            Host.idle();
        } finally {
            Host.server.offline = false;
        }
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        Host.idle();
        return rows.getAdapter().getItemCount();
    }

    private static Activity sleepAid() throws Exception {
        return sleepAid(Host.toMain());
    }

    /** Home -> sleep aid -> "more": the sleep-sound screen. */
    private static Activity sleepAid(Activity main) throws Exception {
        Host.click(main, R.id.home_sleep_aid);
        Activity help = Host.next(main);
        Host.click(help, R.id.more);
        return Host.next(help);
    }

    static void tap(Activity activity, int list, int position) throws Exception {
        RecyclerView grid = activity.findViewById(list);
        grid.scrollToPosition(position);
        Host.idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle();
    }

    private static void tapRow(RecyclerView rows, int position) throws Exception {
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemMain).performClick();
        Host.idle();
    }

    private static String title(RecyclerView rows, int position) throws Exception {
        rows.scrollToPosition(position);
        Host.idle();
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /** 1 for each of the first n rows that shows the pause icon (playing), else 0. */
    private static String icons(RecyclerView rows, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i <= n; i++) {
            ImageView icon = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_is_play);
            s.append(i > 0 ? " " : "").append(shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.zanting ? 1 : 0);
        }
        return s.toString();
    }

    /** MusicService streams a file name from the vendor's file base. */
    static DataSource source(String file) {
        return DataSource.toDataSource("http://media.example/webFile/file/" + file);
    }

    static ShadowMediaPlayer.State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    private static Object field(String name) throws Exception {
        Field f = MusicService.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(((App) RuntimeEnvironment.getApplication()).getMusicService());
    }

    static MediaPlayer url() throws Exception {
        return (MediaPlayer) field("urlMediaPlayer");
    }

    /** The nature bank of MusicService: sound -> state and volume. */
    @SuppressWarnings("unchecked")
    static String bank() throws Exception {
        Map<Integer, String> out = new TreeMap<>();
        for (Map.Entry<String, MediaPlayer> e : ((Map<String, MediaPlayer>) field("mMediaPlayerMap")).entrySet()) {
            ShadowMediaPlayer p = shadowOf(e.getValue());
            out.put(Integer.parseInt(e.getKey()), p.getState() + " " + p.getLeftVolume());
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    static MediaPlayer player(int sound) throws Exception {
        return ((Map<String, MediaPlayer>) field("mMediaPlayerMap")).get(sound + "");
    }

    static String bank(int sound) throws Exception {
        return state(player(sound)) + " " + shadowOf(player(sound)).getLeftVolume();
    }
}
