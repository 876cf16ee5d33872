/*
 * Shows a paged, scrollable list of sleep-aid tracks fetched from a server and lets the user
 * select one or start and stop it. onCreateView builds the loading dialog and takes the shared
 * MusicService from App. initView then fires the first page request, and initList creates the
 * adapter and the click handlers. Each page is appended to the single list the adapter holds.
 * Selection and play state are mirrored into static fields on App and into SharedPreferences, so
 * other screens and later page loads can read them back.
 */
package sjty.com.fengtengaromatherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.bean.ReBean;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.adapter.SleepAidRecyclerAdapter;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.bean.RecordsBean;
import sjty.com.fengtengaromatherapy.bean.SleepAidBean;
import sjty.com.fengtengaromatherapy.service.MusicService;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.LoadDialog;
import sjty.com.net.api.NetDataMusic;

public class MusicSleepAidFragment extends Fragment {

    private View view;
    /**
     * Next page number to request; it starts at 1, is incremented before each load-more, and is
     * stepped back when a request fails.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; items are only appended, so positions stay stable
     * across page loads and match the indexes stored in App.
     */
    private List<SleepAidBean> list;
    private SleepAidRecyclerAdapter adapter;
    private MusicService musicService;
    private LoadDialog loadDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sleep_aid, container, false);
        loadDialog = new LoadDialog(getActivity());
        loadDialog.setText(getString(R.string.loading));
        loadDialog.isLoadTvShow(true);
        // Taken from the Application object, so this fragment drives the same player as the rest
        // of the app.
        musicService = ((App) getActivity().getApplication()).getMusicService();
        // initView must run first because it assigns recyclerView, which initList then configures.
        initView();
        initList();
        return view;
    }

    private void initList() {
        list = new ArrayList<>();
        adapter = new SleepAidRecyclerAdapter(list, getActivity(), true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SleepAidRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SleepAidBean sleepAidBean, int position) {
                // Clears the selected flag on every item so at most one is selected, then marks
                // the tapped one; play flags are left as they were.
                SleepAidBean bean = list.get(position);
                for (SleepAidBean sleepAidBean1 : list) {
                    sleepAidBean1.setSelect(false);
                }
                bean.setSelect(true);
                list.set(position, bean);
                adapter.upData(list);
                // The position is stored statically so getMusicData can re-mark it whenever pages
                // are appended, and 2 is saved under the zhumian type key.
                App.zhumianquSelectIndex = position;
                SharedPreferencesUtil.putZhumianType(getActivity(), 2);
            }

            @Override
            public void onPlayItemClick(View view, SleepAidBean sleepAidBean, int position) {
                // Read before the loop below clears every play flag; without it the tapped item's
                // previous state would be lost and the tap could not act as a toggle.
                boolean wasPlaying = list.get(position).getIvPlay();
                for (SleepAidBean sleepAidBean1 : list) {
                    sleepAidBean1.setSelect(false);
                    sleepAidBean1.setIvPlay(false);
                }
                musicService.pauseUrlPlay();
                // Tapping the track that was playing stops it: it stays selected, the play index
                // becomes -1 so no row is re-marked, and the switch preference becomes 0.
                // Otherwise the track's URL is played and saved, status and switch become 1, and
                // App.startSleep runs.
                if (wasPlaying) {
                    list.get(position).setSelect(true);
                    list.get(position).setIvPlay(false);
                    App.zhumianquPlayIndex = -1;
                    App.zhumianPlayStatus = 0;
                    SharedPreferencesUtil.setZhumianSwitch(getActivity(), 0);
                } else {
                    App.zhumianquPlayIndex = position;
                    musicService.playUrl(list.get(position).getPath());
                    SharedPreferencesUtil.putZhumianUrl(getContext(),list.get(position).getPath());
                    list.get(position).setSelect(true);
                    list.get(position).setIvPlay(true);
                    App.zhumianPlayStatus = 1;
                    SharedPreferencesUtil.setZhumianSwitch(getActivity(), 1);
                    App.startSleep(getActivity());
                }
                adapter.upData(list);
                // The same clean-up follows either branch: other service audio is paused,
                // playZhumianMusic(0, 0) goes to the BLE device stored under the saved mac when
                // DeviceConnectedBus returns one, the Ximalaya player is paused if playing, and
                // every App.currNatureMap entry is marked not playing.
                SharedPreferencesUtil.putZhumianType(getActivity(), 2);
                //暂停其他音频
                musicService.pauseAll();

                String mac = SharedPreferencesUtil.getString(getActivity(), "mac");
                BleToothInstructions deviceByMac = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(mac);
                if (deviceByMac != null)
                    deviceByMac.playZhumianMusic(0, 0);

                XmPlayerManager manager = XmPlayerManager.getInstance(getActivity());
                if (manager.isPlaying()) {
                    manager.pause();
                }
                //停止自然音
                for (int index : App.currNatureMap.keySet()) {
                    // Only the play flag of each entry is cleared; no stop call is made on the
                    // entries themselves.
                    App.currNatureMap.get(index).setPlay(false);
                }

            }
        });
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.sleep_aid_recycler);

        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);

        // The first page is requested immediately with a page size of 20; the load-more listener
        // asks for later pages with the same size.
        getMusicData(page, refreshLayout, true, 20);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page = page + 1;
                //加载更多
                getMusicData(page, refreshlayout, true, 20);
            }
        });

    }

    /**
     * Requests one page of tracks and appends it to list. The page parameter shadows the field,
     * which is why the failure path writes through MusicSleepAidFragment.this.
     */
    private void getMusicData(int page, final RefreshLayout refreshlayout, final boolean isLoadMore, int limit) {
        NetDataMusic netDataMusic = new NetDataMusic();
        netDataMusic.getList(page, limit, "助眠曲", "en", new AbsRequestBack<JsonElement>() {
            @Override
            public void requestFailAlway(String errMsg) {
                super.requestFailAlway(errMsg);
                // Undoes the listener's increment so a retry asks for the same page: a failed
                // request for page 3 sets the field to 2, and the next load-more requests 3 again.
                MusicSleepAidFragment.this.page = page - 1;
                if (refreshlayout != null) {
                    if (isLoadMore)
                        refreshlayout.finishLoadMore(false);//加载失败调用；
                    else
                        refreshlayout.finishRefresh();
                }
                loadDialog.dismiss();
            }

            @Override
            public void requestSuccessBack(JsonElement jsonElement) {
                // The load-more or refresh indicator is finished before parsing, so it stops even
                // when the page holds no records.
                if (refreshlayout != null) {
                    if (isLoadMore)
                        refreshlayout.finishLoadMore(true);//传入false表示加载失败
                    else
                        refreshlayout.finishRefresh();
                }

                List<RecordsBean> records = ReBean.getPage(jsonElement, RecordsBean.class).getRecords();
                for (int i = 0; i < records.size(); i++) {
                    SleepAidBean sleepAidBean = new SleepAidBean();
                    sleepAidBean.setTitle(records.get(i).getFileName());
                    sleepAidBean.setImage(R.mipmap.music_center_icon);
                    sleepAidBean.setPath(records.get(i).getFileUrl());
                    // The index continues from the current list size: with 20 items loaded, the
                    // first record of the next page gets index 20, matching its position.
                    sleepAidBean.setIndex(list.size());
                    list.add(sleepAidBean);
                }

                // Re-applies the play and selection indexes kept in App to the whole list; flags
                // are only ever set to true here, and a play index of -1 matches no row.
                for (int i = 0; i < list.size(); i++) {
                    if (i == App.zhumianquPlayIndex) {
                        list.get(i).setIvPlay(true);
                    }
                    if (i == App.zhumianquSelectIndex) {
                        list.get(i).setSelect(true);
                    }
                }
                // The full data set is refreshed because items were appended to the list the
                // adapter already holds.
                adapter.notifyDataSetChanged();
                loadDialog.dismiss();
            }
        });
    }

}
