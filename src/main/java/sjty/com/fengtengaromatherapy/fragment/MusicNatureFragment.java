/*
 * Drives the sleep-aid screen: a looping card pager of sleep scenes, and a four-column grid of
 * nature sounds that can mix up to three picks. Choosing a card sends the scene to the Bluetooth
 * device found under the saved "mac" key and stops local, URL and XmPlayerManager playback.
 * Tapping a sound plays or pauses it through the shared MusicService and records it in
 * App.currNatureMap slots 1 to 3. That map, App.zhumianPlayStatus and the SharedPreferencesUtil
 * values are shared app state, so both paths update them. Three seek bars send per-slot volumes to
 * MusicService.
 */
package sjty.com.fengtengaromatherapy.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.adapter.NatureRecyclerAdapter;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.bean.NatureBean;
import sjty.com.fengtengaromatherapy.data.LocationData;
import sjty.com.fengtengaromatherapy.service.MusicService;
import sjty.com.fengtengaromatherapy.util.CardTransformer;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.InfinitePagerAdapter;
import sjty.com.fengtengaromatherapy.view.InfiniteViewPager;

public class MusicNatureFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Pager of scene cards; onPageSelected takes its page index modulo 6 to pick the scene.
     */
    private InfiniteViewPager mViewCard;
    private TextView positionTv;
    /**
     * Scene cards filled by LocationData.setSleepGalleryData and read by both the card adapter and
     * onPageSelected.
     */
    private List<NatureBean> list;
    private View view;
    /**
     * Lets onPageSelected skip a selection made while the view is still being built. initList sets
     * it false when setup ends.
     */
    private boolean isFirst = true;
    private AudioManager mAudioManager;
    private RecyclerView recyclerView;
    private NatureRecyclerAdapter adapter;
    /**
     * Grid data. After initList, the entries for the current picks are the same objects that
     * App.currNatureMap holds.
     */
    private List<NatureBean> natureBeanList;
    private LinearLayout linear1, linear2, linear3;
    private SeekBar seekBar1, seekBar2, seekBar3;
    private MusicService musicService;
    private ImageView firstMusicIv;
    private ImageView scecondMusicIv;
    private ImageView thirdMusicIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both services are fetched here because onCreate runs before onCreateView. initView reads
        // mAudioManager, and the listeners use musicService.
        musicService = ((App) getActivity().getApplication()).getMusicService();
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nature, container, false);
        // initView must run first, because initList uses the recycler view and slot icons it
        // finds, and the listeners below use its seek bars.
        initView();
        initList();

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Slider 1 controls whichever sound sits in slot 1, and falls back to index 0 when
                // that slot is empty. Progress runs from 0 to the music stream maximum set in
                // initView. With a maximum of 15, a drag to 7 sends setVolume(7, index).
                NatureBean natureBean = App.currNatureMap.get(1);
                int index = 0;
                if (natureBean != null) {
                    index = natureBean.getIndex();
                }
                musicService.setVolume(seekBar.getProgress(), index);
            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same as the first slider, but for the sound in slot 2.
                NatureBean natureBean = App.currNatureMap.get(2);
                int index = 0;
                if (natureBean != null) {
                    index = natureBean.getIndex();
                }
                musicService.setVolume(seekBar.getProgress(), index);
            }
        });
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same again, for the sound in slot 3.
                NatureBean natureBean = App.currNatureMap.get(3);
                int index = 0;
                if (natureBean != null) {
                    index = natureBean.getIndex();
                }
                musicService.setVolume(seekBar.getProgress(), index);
            }
        });

        return view;
    }

    private void initList() {
        natureBeanList = new ArrayList<>();
        LocationData.setNatureData(getActivity(), natureBeanList);
        adapter = new NatureRecyclerAdapter(natureBeanList, getContext());
        GridLayoutManager lm1 = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(lm1);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Shows the icon of each filled slot. An empty map leaves all three icons as laid out.
        switch (App.currNatureMap.size()) {
            case 1:
                firstMusicIv.setImageResource(App.currNatureMap.get(1).getImage());
                break;
            case 2:
                firstMusicIv.setImageResource(App.currNatureMap.get(1).getImage());
                scecondMusicIv.setImageResource(App.currNatureMap.get(2).getImage());
                break;
            case 3:
                firstMusicIv.setImageResource(App.currNatureMap.get(1).getImage());
                scecondMusicIv.setImageResource(App.currNatureMap.get(2).getImage());
                thirdMusicIv.setImageResource(App.currNatureMap.get(3).getImage());
                break;
        }
        // Replaces each grid entry whose index matches a pick with the pick's own object. The grid
        // then shows its selected and playing state, and later changes made through either the map
        // or the list are seen by both.
        for (int i : App.currNatureMap.keySet()) {
            NatureBean natureBean = App.currNatureMap.get(i);
            for (int j = 0; j < natureBeanList.size(); j++) {
                if (natureBeanList.get(j).getIndex() == natureBean.getIndex()) {
                    natureBeanList.set(j, natureBean);
                    break;
                }
            }
        }
        adapter.upData(natureBeanList);
        // The handler treats a sound's index and its grid position as the same number, both when
        // finding its map entry and when indexing natureBeanList.
        adapter.setOnItemClickListener((view, nature, position) -> {
            SharedPreferencesUtil.putZhumianType(getActivity(), 1);
            // createMediaPlay runs on every tap, before the branch decides whether to play or
            // pause.
            musicService.createMediaPlay(position);
            // A selected sound toggles between playing and paused, and its slot stays taken either
            // way.
            if (nature.isSelected()) {
                if (nature.isPlay()) {
                    natureBeanList.get(position).setSelected(true);
                    natureBeanList.get(position).setPlay(false);

                    // Finds the slot holding this sound and marks it paused but still selected,
                    // stopping at the first matching slot.
                    for (int key : App.currNatureMap.keySet()) {
                        NatureBean temp = App.currNatureMap.get(key);
                        if (temp.getIndex() == position) {
                            temp.setPlay(false);
                            temp.setSelected(true);
                            App.currNatureMap.put(key, temp);
                            break;
                        }
                    }
                    musicService.pause(position);
                    // The sleep aid is off only when none of the picks still plays.
                    boolean playing = false;
                    for (NatureBean temp : App.currNatureMap.values()) {
                        playing = playing || temp.isPlay();
                    }
                    if (!playing) {
                        App.zhumianPlayStatus = 0;
                        SharedPreferencesUtil.setZhumianSwitch(getActivity(), 0);
                    }
                } else {
                    natureBeanList.get(position).setSelected(true);
                    natureBeanList.get(position).setPlay(true);

                    // Resumes the sound in its slot and turns the sleep aid back on.
                    for (int key : App.currNatureMap.keySet()) {
                        NatureBean temp = App.currNatureMap.get(key);
                        if (temp.getIndex() == position) {
                            temp.setPlay(true);
                            temp.setSelected(true);
                            App.currNatureMap.put(key, temp);
                            break;
                        }
                    }
                    musicService.play(position);
                    App.zhumianPlayStatus = 1;
                    SharedPreferencesUtil.setZhumianSwitch(getActivity(), 1);
                    App.startSleep(getActivity());
                }
            } else {
                // An unselected sound takes the lowest free slot: slot 1 with no picks, slot 2
                // with one, slot 3 with two. Its grid position is saved under the matching
                // preference.
                if (App.currNatureMap.size() == 0) {
                    App.currNatureMap.put(1, nature);
                    natureBeanList.get(position).setSelected(true);
                    natureBeanList.get(position).setPlay(true);
                    SharedPreferencesUtil.setZhumianNature1(getActivity(), position);
                } else if (App.currNatureMap.size() == 1) {
                    App.currNatureMap.put(2, nature);
                    natureBeanList.get(position).setSelected(true);
                    natureBeanList.get(position).setPlay(true);
                    SharedPreferencesUtil.setZhumianNature2(getActivity(), position);
                } else if (App.currNatureMap.size() == 2) {
                    App.currNatureMap.put(3, nature);
                    natureBeanList.get(position).setSelected(true);
                    natureBeanList.get(position).setPlay(true);
                    SharedPreferencesUtil.setZhumianNature3(getActivity(), position);
                } else {
                    // All three slots are taken: drop the oldest and shift the rest down
                    NatureBean natureBean1 = App.currNatureMap.get(1);
                    // Stops the evicted sound before the shift. Example: slots hold 2, 5 and 7,
                    // and sound 9 is tapped. Sound 2 is paused, the slots become 5, 7, 9, those
                    // three positions are saved, and grid entry 2 loses its selected and playing
                    // marks.
                    musicService.pause(natureBean1.getIndex());
                    NatureBean natureBean2 = App.currNatureMap.get(2);
                    NatureBean natureBean3 = App.currNatureMap.get(3);
                    App.currNatureMap.put(1, natureBean2);
                    App.currNatureMap.put(2, natureBean3);
                    App.currNatureMap.put(3, nature);
                    SharedPreferencesUtil.setZhumianNature1(getActivity(), natureBean2.getIndex());
                    SharedPreferencesUtil.setZhumianNature2(getActivity(), natureBean3.getIndex());
                    SharedPreferencesUtil.setZhumianNature3(getActivity(), position);
                    natureBeanList.get(natureBean1.getIndex()).setSelected(false);
                    natureBeanList.get(natureBean1.getIndex()).setPlay(false);
                    natureBeanList.get(position).setSelected(true);
                    natureBeanList.get(position).setPlay(true);
                }
                // Every newly added sound starts playing and turns the sleep aid on, whichever
                // slot it took.
                musicService.play(position);
                App.zhumianPlayStatus = 1;
                SharedPreferencesUtil.setZhumianSwitch(getActivity(), 1);
                App.startSleep(getActivity());
            }

            // After every tap, URL playback and a playing XmPlayerManager are paused, so only the
            // nature mix is heard.
            if (musicService != null) {
                musicService.pauseUrlPlay();
            }
            XmPlayerManager manager = XmPlayerManager.getInstance(getActivity());
            if (manager.isPlaying()) {
                manager.pause();
            }
            //发送指令
            String mac = SharedPreferencesUtil.getString(getActivity(), "mac");

            // The device registered under the saved "mac" key gets playZhumianMusic(0, 0). When no
            // device is found the command is skipped without a message, unlike the toast in
            // onPageSelected.
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(mac);
            if (bleToothInstructions != null) {
                bleToothInstructions.playZhumianMusic(0, 0);
            }
            // Pushes the updated selected and playing marks to the grid.
            adapter.upData(natureBeanList);
            // Redraws the slot icons, since an eviction moves every slot to a different sound.
            switch (App.currNatureMap.size()) {
                case 1:
                    firstMusicIv.setImageResource(App.currNatureMap.get(1).getImage());
                    break;
                case 2:
                    firstMusicIv.setImageResource(App.currNatureMap.get(1).getImage());
                    scecondMusicIv.setImageResource(App.currNatureMap.get(2).getImage());
                    break;
                case 3:
                    firstMusicIv.setImageResource(App.currNatureMap.get(1).getImage());
                    scecondMusicIv.setImageResource(App.currNatureMap.get(2).getImage());
                    thirdMusicIv.setImageResource(App.currNatureMap.get(3).getImage());
                    break;
            }
            // Sets the player volume to the music stream maximum after each tap.
            musicService.setVolume(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        });
        // Clears the skip flag even when no pager selection happened during setup, so every later
        // page change is handled.
        isFirst = false;
    }

    private void initView() {
        list = new ArrayList<>();
        // Fills list with the scene cards before the adapter that reads it is attached.
        LocationData.setSleepGalleryData(getActivity(), list);
        ViewPagerCardAdapter adapter = new ViewPagerCardAdapter();
        InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(adapter);
        mViewCard = view.findViewById(R.id.vp_card);
        mViewCard.setAdapter(infiniteAdapter);

        mViewCard.setOnPageChangeListener(this);
        // Keeps three pages alive on each side of the current one. Turning off clipping lets
        // neighbouring cards show beside it with 20 px gaps, and CardTransformer draws them in
        // reverse drawing order.
        mViewCard.setOffscreenPageLimit(3);
        mViewCard.setPageMargin(20);
        mViewCard.setClipChildren(false);
        mViewCard.setPageTransformer(true, new CardTransformer());
        positionTv = view.findViewById(R.id.positionTv);

        // Starts on page 5. If this call dispatches onPageSelected, isFirst is still true, so that
        // call is skipped and sends no command.
        mViewCard.setCurrentItem(5, true);

        recyclerView = view.findViewById(R.id.nature_recycler);
        linear1 = view.findViewById(R.id.lin_1);
        linear2 = view.findViewById(R.id.lin_2);
        linear3 = view.findViewById(R.id.lin_3);
        seekBar1 = view.findViewById(R.id.seekbar_1);
        seekBar2 = view.findViewById(R.id.seekbar_2);
        seekBar3 = view.findViewById(R.id.seekbar_3);

        firstMusicIv = view.findViewById(R.id.first_music_iv);
        scecondMusicIv = view.findViewById(R.id.second_music_iv);
        thirdMusicIv = view.findViewById(R.id.third_music_iv);

        // Each slider ranges over the music stream's volume steps and starts at full, which
        // matches the volume set after each grid tap.
        seekBar1.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar1.setProgress(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar2.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar2.setProgress(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar3.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar3.setProgress(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    private void clearApp() {
        // Reloads the grid's default data and hides the three slot rows.
        natureBeanList.clear();
        LocationData.setNatureData(getActivity(), natureBeanList);
        adapter.notifyDataSetChanged();
        linear1.setVisibility(View.GONE);
        linear2.setVisibility(View.GONE);
        linear3.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Skips once while isFirst is set, so no command goes out for the initial page.
        if (isFirst) {
            isFirst = false;
            return;
        }
        // There are six scenes, so page 13 gives scene 1. list must hold at least six cards for
        // this lookup to succeed.
        int changjing = position % 6;
        positionTv.setText(getString(R.string.zhumianchangjingxuanze) + "(" + list.get(changjing).getTitle() + " )");
        final String ble_mac = SharedPreferencesUtil.getString(getActivity(), "mac");
        BleToothInstructions  bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(ble_mac);
        if (bleToothInstructions != null) {
            bleToothInstructions.playZhumianMusic(1, position % 6);
            // Send the scene command a second time shortly after
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleToothInstructions.playZhumianMusic(1, position % 6);
                }
            }, 200);
            // Sleep status, scene type 4, the scene number and the switch are saved only when a
            // device was found. Otherwise only a toast is shown.
            App.zhumianPlayStatus = 1;
            SharedPreferencesUtil.putZhumianType(getActivity(), 4);
            SharedPreferencesUtil.putZhumianChangjing(getActivity(), changjing);
            SharedPreferencesUtil.setZhumianSwitch(getActivity(), 1);
            App.startSleep(getActivity());
        } else {
            Toast.makeText(getActivity(), getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
        }
        // Local players stop whether or not a device was found, so choosing a scene also ends the
        // nature mix and other audio on the phone.
        if (musicService != null) {
            musicService.pauseAll();
            musicService.pauseUrlPlay();
        }
        XmPlayerManager manager = XmPlayerManager.getInstance(getActivity());
        if (manager.isPlaying()) {
            manager.pause();
        }
        // Marks every pick as not playing and copies it into the grid at the matching index. The
        // picks stay selected, so a later tap on one resumes it.
        for (int key : App.currNatureMap.keySet()) {
            NatureBean natureBean = App.currNatureMap.get(key);
            natureBean.setPlay(false);
            for (int j = 0; j < natureBeanList.size(); j++) {
                if (natureBeanList.get(j).getIndex() == natureBean.getIndex()) {
                    natureBeanList.set(j, natureBean);
                    break;
                }
            }
        }
        adapter.upData(natureBeanList);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ViewPagerCardAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts only the real cards in list.
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflates a card with the scene image for this position and adds it to the pager
            // container. The view itself is the page key, which isViewFromObject compares by
            // identity and destroyItem removes.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_item, null);
            ImageView mBigImageView = view.findViewById(R.id.iv_big);
            mBigImageView.setImageResource(list.get(position).getImage());
            container.addView(view);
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
