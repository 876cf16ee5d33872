/*
 * Hosts three music tabs (nature sounds, sleep-aid tracks and meditations) as fragments in a
 * ViewPager tied to a TabLayout, and gives the selected tab a white custom label. stopPlay lets
 * one kind of sound stop the others through the app's MusicService, using the player index the
 * service reports. startSleep turns the sleep-aid mode on in App and in preferences.
 */
package sjty.com.fengtengaromatherapy.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.adapter.SleepAidViewPagerAdapter;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.bean.NatureBean;
import sjty.com.fengtengaromatherapy.fragment.MusicNatureFragment;
import sjty.com.fengtengaromatherapy.fragment.MusicSleepAidFragment;
import sjty.com.fengtengaromatherapy.fragment.meditations.MeditationsFragment;
import sjty.com.fengtengaromatherapy.service.MusicService;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

/**
 * 助眠界面
 */
public class SleepAidActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MusicNatureFragment musicNatureFragment;
    /**
     * Tab titles are filled in by initView, and onCreate passes them to the pager adapter, so
     * initView must run first.
     */
    private String[] tabIndicators;
    private ImageView ivPreservation;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_aid);

        initView();

        List<Fragment> fragments = new ArrayList<>();
        musicNatureFragment = new MusicNatureFragment();
        fragments.add(musicNatureFragment);
        fragments.add(new MusicSleepAidFragment());
        fragments.add(new MeditationsFragment());
        SleepAidViewPagerAdapter sleepAidViewPagerAdapter = new SleepAidViewPagerAdapter(getSupportFragmentManager(), fragments, tabIndicators);
        viewPager.setAdapter(sleepAidViewPagerAdapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every page alive from any tab, so a fragment is not
        // destroyed when the user moves two tabs away.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 is already selected before the listener below is added, so its custom label is
        // built here by hand instead of in onTabSelected.
        TabLayout.Tab tab = tabLayout.getTabAt(0);

        TextView textView = new TextView(this);
        // applyDimension with COMPLEX_UNIT_PX returns 14 unchanged, so this first label is 14sp.
        // Labels set on later selections use 16sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, getResources().getDisplayMetrics()));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(tab.getText());
        tab.setCustomView(textView);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                TextView textView = new TextView(SleepAidActivity.this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setText(tab.getText());
                tab.setCustomView(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Removing the custom view brings back the TabLayout's default label on the tab
                // that lost selection.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void initView() {
        tabIndicators = new String[]{getString(R.string.ziranyin), getString(R.string.zhumianqu), getString(R.string.mingxiangqu)};
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        ivPreservation = findViewById(R.id.iv_preservation);
        ivPreservation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the back arrow and the save icon just close the screen; nothing is saved here.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_preservation:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 停止其他标签的音乐. type is the tab that starts playing: 1 自然音, 2 助眠曲, 3 冥想曲. 助眠曲 and
     * 冥想曲 share the URL player; getIndex() is -1 unless it holds a 冥想曲 track.
     */
    public void stopPlay(int type) {
        // pauseAll and stop act on different players of the same service. Which of them run
        // depends on type and on the index the service reports.
        MusicService musicService = ((App) getApplication()).getMusicService();
        // Any type other than 1 pauses all sounds handled by pauseAll and clears the play flag on
        // every bean in App.currNatureMap.
        if (type != 1) {
            musicService.pauseAll();
            for (NatureBean natureBean : App.currNatureMap.values()) {
                natureBean.setPlay(false);
            }
        }
        // Trace: type 1 always stops the URL player. Type 2 stops it only when getIndex() is not
        // -1, and type 3 only when getIndex() is -1. So the URL player keeps running only when the
        // requesting tab matches what it holds, and App.zhumianquPlayIndex is reset to -1 whenever
        // it stops.
        if ((type != 2 && musicService.getIndex() == -1) || (type != 3 && musicService.getIndex() != -1)) {
            musicService.stop();
            App.zhumianquPlayIndex = -1;
        }
    }

    public void startSleep() {
        // Records the on state both in App.zhumianPlayStatus and in preferences before
        // App.startSleep runs.
        App.zhumianPlayStatus = 1;
        SharedPreferencesUtil.setZhumianSwitch(this, 1);
        App.startSleep(this);
    }


}
