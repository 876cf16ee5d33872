/*
 * Runs the nature-sound picker for an alarm, a four-column grid from which up to three sounds are
 * chosen, each shown in its own row with a picture and a volume seek bar. The grid data comes from
 * LocationData, and the open picks live in nowList, with each pick's row (1 to 3) stored on the
 * bean itself. Tapping a new sound puts it in the lowest free row, or once all three are full, in
 * the row chosen by rotating replaceIndex. That row's old sound is stopped and the new one is
 * started through the controller at the row's volume. getMusic reads the picks back out, and
 * messageReceive stops playback and resets every field.
 */
package sjty.com.fengtengaromatherapy.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.blelibrary.DeviceConnectedBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.activity.RingToneActivity;
import sjty.com.fengtengaromatherapy.adapter.NatureRecyclerAdapter;
import sjty.com.fengtengaromatherapy.bean.NatureBean;
import sjty.com.fengtengaromatherapy.controller.VoiceControllerNature;
import sjty.com.fengtengaromatherapy.data.ChoiceMusic;
import sjty.com.fengtengaromatherapy.data.LocationData;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

/**
 * 闹钟的自然声
 */

public class AlarmNatureFragment extends Fragment {
    private View view;
    /**
     * Plays and stops sounds by 1-based id, that is a bean's index plus one; it is created and
     * initialised once in onCreate.
     */
    private VoiceControllerNature mVoiceControllerNature;
    private RecyclerView recyclerView;
    /**
     * Maps a sound id to the last nonzero volume sent for it; control keeps it up to date.
     */
    private HashMap volumeMap = new HashMap();
    private SeekBar seekBar1, seekBar2, seekBar3;
    private boolean isFirst = true;
    private List<NatureBean> list;
    private ImageView firstMusicIv, scecondMusicIv, thirdMusicIv;
    /**
     * 1-based sound id playing in rows 1, 2 and 3; 0 means the row has never held a sound, and the
     * click handler then skips stopSingle.
     */
    public int musicId1, musicId2, musicId3;
    private NatureRecyclerAdapter adapter;
    /**
     * Current picks, at most three; after each new pick the entry at position row-1 holds the
     * sound shown in that row.
     */
    public List<NatureBean> nowList = new ArrayList<>(3);
    /**
     * Next position in nowList to overwrite once all three rows are full; it cycles 0, 1, 2, 0, so
     * the oldest row is replaced first.
     */
    public int replaceIndex = 0;
    private RingToneActivity ringToneActivity;
    private Button button;
    private LinearLayout linear1, linear2, linear3;
    private List<Integer> indexList = new ArrayList<>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Stores both strings in the arguments Bundle so they survive the fragment being re-created;
     * onCreate reads them back.
     */
    public static AlarmNatureFragment newInstance(String param1, String param2) {
        AlarmNatureFragment fragment = new AlarmNatureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must exist before onCreateView runs, because the seek bar listeners and
        // the click handler call it.
        mVoiceControllerNature = new VoiceControllerNature();
        mVoiceControllerNature.init(getActivity());
        // The host activity must be a RingToneActivity, or this cast throws ClassCastException;
        // the click handler uses it to call stopPlay.
        ringToneActivity = (RingToneActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nature, container, false);
        // initView must run before initList and before the listeners are set, since both use the
        // seek bars and rows it finds.
        initView();
        initList();
        // Each bar adjusts only the sound now in its own row; because musicId1 is read when the
        // change happens, the bar follows whichever sound later replaces the row.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                control(musicId1, progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                control(musicId2, progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                control(musicId3, progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }


    private void initList() {
        list = new ArrayList<>();

        // Fills the list in place, so the adapter built next and the restore loop below both see
        // the same bean objects.
        LocationData.setNatureData(getActivity(),list);

        adapter = new NatureRecyclerAdapter(list, getContext());
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(manager);
        // Stable ids let the grid keep its item views when upData refreshes the same list after
        // each tap.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        String mac = SharedPreferencesUtil.getString(getActivity(), "mac");
        // Looks up the connected device for the saved address; the saved picks are restored only
        // when this gives null.
        BleToothInstructions mBleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(mac);
        // 未连接设备时恢复已保存的闹钟自然声
        if (mBleToothInstructions == null) {
            String musicAlarms = SharedPreferencesUtil.getString(getActivity(), "musicAlarms");
            // Restores only when some positions were saved and the saved music type is the
            // nature-sound string, so a saved ringtone of another kind is ignored.
            if (!musicAlarms.equals("") && SharedPreferencesUtil.getString(getActivity(), "customMusicPositions").equals(getString(R.string.ziranyin))) {
                // Saved positions are 1-based and comma-separated, e.g. "2,5" selects list entries
                // 1 and 4; each must parse as a number from 1 to the list size, or parseInt or get
                // throws.
                String[] split = musicAlarms.split(",");
                for (String s : split) {

                    list.get(Integer.parseInt(s) - 1).setSelect(true);
                    // Restored sounds are marked selected but stopped, so nothing plays until the
                    // user taps one; this is also why the three bars are disabled below.
                    list.get(Integer.parseInt(s) - 1).setStop(true);
                    nowList.add(list.get(Integer.parseInt(s) - 1));
                }
                seekBar1.setEnabled(false);
                seekBar2.setEnabled(false);
                seekBar3.setEnabled(false);

                // Only one to three saved sounds fill rows; a longer saved list still marks the
                // beans but shows no rows.
                switch (split.length) {
                    case 1:

                        linear1.setVisibility(View.VISIBLE);
                        firstMusicIv.setImageResource(nowList.get(0).getImage());
                        // getIndex serves as the bean's position in list and, plus one, as its
                        // sound id; e.g. index 4 gives id 5.
                        musicId1 = nowList.get(0).getIndex() + 1;
                        NatureBean bean = list.get(nowList.get(0).getIndex());
                        bean.setIndexInSeekBar(1);
                        // replaceIndex moves past the rows already filled. With three rows filled it is
                        // 0, so the next new pick replaces row 1.
                        replaceIndex = 1;
                        break;
                    case 2:

                        linear1.setVisibility(View.VISIBLE);
                        linear2.setVisibility(View.VISIBLE);

                        firstMusicIv.setImageResource(nowList.get(0).getImage());
                        scecondMusicIv.setImageResource(nowList.get(1).getImage());

                        bean = list.get(nowList.get(0).getIndex());
                        bean.setIndexInSeekBar(1);
                        bean = list.get(nowList.get(1).getIndex());
                        bean.setIndexInSeekBar(2);
                        musicId1 = nowList.get(0).getIndex() + 1;
                        musicId2 = nowList.get(1).getIndex() + 1;

                        replaceIndex = 2;
                        break;
                    case 3:

                        linear1.setVisibility(View.VISIBLE);
                        linear2.setVisibility(View.VISIBLE);
                        linear3.setVisibility(View.VISIBLE);

                        firstMusicIv.setImageResource(nowList.get(0).getImage());
                        scecondMusicIv.setImageResource(nowList.get(1).getImage());
                        thirdMusicIv.setImageResource(nowList.get(2).getImage());

                        bean = list.get(nowList.get(0).getIndex());
                        bean.setIndexInSeekBar(1);
                        bean = list.get(nowList.get(1).getIndex());
                        bean.setIndexInSeekBar(2);
                        bean = list.get(nowList.get(2).getIndex());
                        bean.setIndexInSeekBar(3);

                        musicId1 = nowList.get(0).getIndex() + 1;
                        musicId2 = nowList.get(1).getIndex() + 1;
                        musicId3 = nowList.get(2).getIndex() + 1;

                        replaceIndex = 0;
                        break;
                    default:
                        break;
                }
            }
        }
        adapter.setOnItemClickListener((view, natureBean) -> {

            //如果点击的是已选择的item
            for (int i = 0; i < nowList.size(); i++) {
                if (natureBean.getIndex() == nowList.get(i).getIndex()) {
                    //如果是选择状态
                    if (natureBean.isSelect()) {
                        //切停止听
                        if (natureBean.isStop()) {
                            list.get(natureBean.getIndex()).setSelect(true);
                            list.get(natureBean.getIndex()).setStop(false);
                            // A stopped pick starts again at a fixed level of 100, not at its
                            // row's seek bar value.
                            mVoiceControllerNature.voiceControl(natureBean.getIndex() + 1, 100, true);
                        }
                        //切试听
                        else {
                            mVoiceControllerNature.stopSingle(natureBean.getIndex() + 1);
                            list.get(natureBean.getIndex()).setStop(false);
                            list.get(natureBean.getIndex()).setSelect(false);
                            // A playing pick that is tapped again is stopped, unselected and taken
                            // out of nowList, and its row is hidden, which frees that row for
                            // checkIndex.
                            nowList.remove(natureBean);

                            switch (natureBean.getIndexInSeekBar()) {
                                case 1:
                                    linear1.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    linear2.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    linear3.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    adapter.upData(list);
                    //判断seekbar
                    switch (natureBean.getIndexInSeekBar()) {
                        case 1:
                            if (!natureBean.isStop()) {
                                seekBar1.setEnabled(true);
                            } else {
                                seekBar1.setEnabled(false);
                            }
                            break;
                        case 2:
                            if (!natureBean.isStop()) {
                                seekBar2.setEnabled(true);
                            } else {
                                seekBar2.setEnabled(false);
                            }
                            break;
                        case 3:
                            if (!natureBean.isStop()) {
                                seekBar3.setEnabled(true);
                            } else {
                                seekBar3.setEnabled(false);
                            }
                            break;

                        default:
                            break;

                    }
                    return;
                }
            }


            // Called with 1 before any new sound is placed.
            ringToneActivity.stopPlay(1);

            isFirst = false;
            //检查要放入的位置，1，2，3
            int row = checkIndex(replaceIndex);
            replaceIndex++;
            if (replaceIndex == 3)
                replaceIndex = 0;
            switch (row) {
                case 1:
                    // When the rows are full the entry at position row-1 is the one being
                    // replaced; otherwise the new bean is only inserted, which keeps positions in
                    // line with rows.
                    if (nowList.size() > 0 && nowList.size() == 3) {
                        nowList.remove(0);
                    }
                    nowList.add(0, natureBean);
                    // Silences the sound this row held before, so at most one sound plays per row.
                    if (musicId1 != 0)
                        mVoiceControllerNature.stopSingle(musicId1);
                    musicId1 = nowList.get(0).getIndex() + 1;
                    list.get(nowList.get(0).getIndex()).setStop(false);
                    if (natureBean.isStop()) {
                        seekBar1.setEnabled(false);
                    } else {
                        seekBar1.setEnabled(true);
                    }
                    list.get(nowList.get(0).getIndex()).setIndexInSeekBar(1);
                    nowList.get(0).setIndexInSeekBar(1);
                    // Starts the new sound at the row's current bar value, so it inherits the
                    // volume the user set for the row.
                    control(musicId1, seekBar1.getProgress(), true);
                    break;
                case 2:
                    if (nowList.size() > 1 && nowList.size() == 3) {
                        nowList.remove(1);
                    }
                    nowList.add(1, natureBean);
                    if (musicId2 != 0)
                        mVoiceControllerNature.stopSingle(musicId2);
                    musicId2 = nowList.get(1).getIndex() + 1;
                    list.get(nowList.get(1).getIndex()).setStop(false);
                    if (natureBean.isStop()) {
                        seekBar2.setEnabled(false);
                    } else {
                        seekBar2.setEnabled(true);
                    }
                    nowList.get(1).setIndexInSeekBar(2);
                    list.get(nowList.get(1).getIndex()).setIndexInSeekBar(2);
                    control(musicId2, seekBar2.getProgress(), true);
                    break;
                case 3:
                    if (nowList.size() > 2 && nowList.size() == 3) {
                        nowList.remove(2);
                    }
                    nowList.add(2, natureBean);
                    if (musicId3 != 0)
                        mVoiceControllerNature.stopSingle(musicId3);
                    musicId3 = nowList.get(2).getIndex() + 1;
                    list.get(nowList.get(2).getIndex()).setStop(false);
                    if (natureBean.isStop()) {
                        seekBar3.setEnabled(false);
                    } else {
                        seekBar3.setEnabled(true);
                    }
                    list.get(nowList.get(2).getIndex()).setIndexInSeekBar(3);
                    nowList.get(2).setIndexInSeekBar(3);
                    control(musicId3, seekBar3.getProgress(), true);
                    break;
                default:
                    break;
            }
            // Selection is rebuilt from nowList, which unmarks a sound that was just replaced out
            // of its row.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(false);
            }
            for (int i = 0; i < nowList.size(); i++) {
                nowList.get(i).setSelect(true);
                list.get(nowList.get(i).getIndex()).setSelect(true);
            }
            adapter.upData(list);

            // Each pick is shown in its own row, which after a removal need not be its place in nowList.
            for (NatureBean bean : nowList) {
                switch (bean.getIndexInSeekBar()) {
                    case 1:
                        linear1.setVisibility(View.VISIBLE);
                        firstMusicIv.setImageResource(bean.getImage());
                        break;
                    case 2:
                        linear2.setVisibility(View.VISIBLE);
                        scecondMusicIv.setImageResource(bean.getImage());
                        break;
                    case 3:
                        linear3.setVisibility(View.VISIBLE);
                        thirdMusicIv.setImageResource(bean.getImage());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.nature_recycler);
        linear1 = view.findViewById(R.id.lin_1);
        linear2 = view.findViewById(R.id.lin_2);
        linear3 = view.findViewById(R.id.lin_3);

        // Gets the AudioManager used for the stream's maximum music volume.
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE); //实例化AudioManager对象

        seekBar1 = view.findViewById(R.id.seekbar_1);
        // Each bar runs from 0 to the device's maximum music-stream volume, and control passes its
        // progress on as the volume.
        seekBar1.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar2 = view.findViewById(R.id.seekbar_2);
        seekBar2.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar3 = view.findViewById(R.id.seekbar_3);
        seekBar3.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        firstMusicIv = view.findViewById(R.id.first_music_iv);
        scecondMusicIv = view.findViewById(R.id.second_music_iv);
        thirdMusicIv = view.findViewById(R.id.third_music_iv);
    }

    /**
     * Returns the lowest free row, e.g. rows in use {1, 3} give 2. When all three are taken, it
     * returns the row of the nowList entry at position replaceIndex.
     */
    private int checkIndex(int replaceIndex) {
        List<Integer> usedRows = new ArrayList<>();
        List<Integer> freeRows = new ArrayList<>();
        for (int i = 0; i < nowList.size(); i++) {
            usedRows.add(nowList.get(i).getIndexInSeekBar());
        }

        // Collects free rows in ascending order 1 to 3, so the first free entry is the lowest.
        for (int i = 1; i < 4; i++) {
            if (!usedRows.contains(i)) {
                freeRows.add(i);
            }
        }
        Collections.sort(freeRows);
        if (freeRows.size() != 0)
            return freeRows.get(0);

        // Only reached when nowList holds three entries, so replaceIndex (kept in 0 to 2 by the
        // caller) is a valid position.
        return usedRows.get(replaceIndex);
    }

    /**
     * Forwards the volume to the controller, then records it; a volume of 0 removes the sound's
     * entry instead of storing 0.
     */
    private void control(int i, int progress, boolean isPlay) {
        mVoiceControllerNature.voiceControl(i, progress, isPlay);
        volumeMap.remove(i);
        if (progress != 0)
            volumeMap.put(i, progress);
    }

    private void clearApp() {
        // Resetting replaceIndex to 0 makes the next picks fill rows 1, 2 and 3 in order again.
        musicId1 = musicId2 = musicId3 = replaceIndex = 0;
        nowList.clear();
        list.clear();
        // Reloads fresh beans, which drops every selected, stopped and row flag the old ones
        // carried.
        LocationData.setNatureData(getActivity(), list);
        adapter.notifyDataSetChanged();
        linear1.setVisibility(View.GONE);
        linear2.setVisibility(View.GONE);
        linear3.setVisibility(View.GONE);
    }

    /**
     * Packs the picks into a ChoiceMusic tagged with the nature-sound type; an empty nowList only
     * sets save to false.
     */
    public ChoiceMusic getMusic() {
        ChoiceMusic choiceMusic = new ChoiceMusic();
        StringBuilder numb = new StringBuilder();
        StringBuilder str = new StringBuilder();
        choiceMusic.setMusicType(getString(R.string.ziranyin));
        if (nowList.size() == 0) {
            choiceMusic.setSave(false);
        } else {
            choiceMusic.setSave(true);
            for (int i = 0; i < nowList.size(); i++) {
                // Writes 1-based positions in nowList order, the same comma-separated form that
                // initList parses from musicAlarms; e.g. indexes 2 and 5 give "3,6".
                numb.append(nowList.get(i).getIndex() + 1);
                numb.append(",");
                str.append(nowList.get(i).getTitle());
                str.append(",");
            }
            // Cuts the trailing comma; nowList is non-empty here, so each builder holds at least
            // one entry and a comma.
            choiceMusic.setMusicPosition(numb.toString().substring(0, numb.toString().length() - 1));
            choiceMusic.setMusicTitle(str.toString().substring(0, str.toString().length() - 1));
        }
        return choiceMusic;
    }

    /**
     * Has the controller stop all sounds, then clears every pick and row.
     */
    public void messageReceive() {
        // Stopping must come first, since clearApp zeroes the sound ids that would otherwise be
        // left playing untracked.
        mVoiceControllerNature.stopAll();
        clearApp();
    }
}
