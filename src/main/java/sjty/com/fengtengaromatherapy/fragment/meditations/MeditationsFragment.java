/*
 * Shows a paged list of tracks fetched from NetDataMusic under one fixed category string and plays
 * them through the app's shared MusicService. onCreateView shows a loading dialog, wires the list
 * and requests page 1, and a load-more swipe requests each following page. Each successful
 * response goes through the main-looper handler, which appends the page to dataList and marks the
 * row the service is playing. Taps toggle play or pause through the service and leave at most the
 * tapped row flagged as playing. The service's completion callback clears every flag, and
 * onDestroy unregisters that callback.
 */
package sjty.com.fengtengaromatherapy.fragment.meditations;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.bean.ReBean;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.activity.SleepAidActivity;
import sjty.com.fengtengaromatherapy.adapter.MeditationsAdapter;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.bean.MusicEvent;
import sjty.com.fengtengaromatherapy.fragment.meditations.javabean.RecordsBean;
import sjty.com.fengtengaromatherapy.service.MusicService;
import sjty.com.fengtengaromatherapy.util.NetworkUtils;
import sjty.com.fengtengaromatherapy.view.LoadDialog;
import sjty.com.net.api.NetDataMusic;

public class MeditationsFragment extends Fragment implements MeditationsAdapter.OnItemClick, MusicService.PlayComplete {
    private View view;
    private RecyclerView recy;
    /**
     * The adapter is built over this same list object, so rows added or flags changed here appear
     * after notifyDataSetChanged.
     */
    private List<RecordsBean> dataList=new ArrayList<>();
    private MeditationsAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * The first page is 1; it is incremented before each load-more request, so the pages
     * accumulate in dataList. A failed request sets it back, so the next load-more asks again.
     */
    private int page=1;
    private LoadDialog loadDialog;
    private MusicService musicService;
    private SleepAidActivity sleepAidActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a SleepAidActivity; any other activity makes this cast throw a
        // ClassCastException.
        sleepAidActivity =(SleepAidActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_meditations, container, false);
        loadDialog=new LoadDialog(getActivity());
        loadDialog.setText(getString(R.string.loading));
        loadDialog.isLoadTvShow(true);
        // The dialog stays up until the first request finishes, because both the failure callback
        // and the handler dismiss it.
        loadDialog.show();
        initView();
        initAdapter();
        getMusicData(page,null,false);
        musicService=((App)getActivity().getApplication()).getMusicService();
        musicService.setPlayComplete(this);
        return view;
    }
    private void initView() {
        recy=view.findViewById(R.id.recy);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is turned off, so the only paging gesture is load-more, which always
        // passes the layout and isAdd true.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getMusicData(page,refreshLayout,true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    private void initAdapter(){
        adapter=new MeditationsAdapter(getActivity(),dataList);
        adapter.setOnItemClick(this);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);
        recy.setAdapter(adapter);
    }
    /**
     * The parameter page shadows the field, and each request asks for 10 rows. The initial load
     * passes a null layout, so no finish call is made for it.
     */
    private void getMusicData(int page, final RefreshLayout refreshLayoutSend, final boolean isAdd){
        Log.e("MeditationsFragment","getMusicData");
        new NetDataMusic().getList(page,10, "冥想曲", "cn", new AbsRequestBack<JsonElement>() {
            @Override
            public void requestFailAlway(String message) {
                super.requestFailAlway(message);
                // The field is set to one less than the page that failed. For example, if page 3
                // fails it becomes 2, and the next swipe requests 3 again.
                MeditationsFragment.this.page=page-1;
                if(refreshLayoutSend!=null){
                    if(isAdd){
                        refreshLayoutSend.finishLoadMore(false);
                    }else{
                        refreshLayoutSend.finishRefresh();
                    }
                }
                loadDialog.dismiss();
            }

            @Override
            public void requestSuccessBack(JsonElement data) {
                if(refreshLayoutSend!=null){
                    if(isAdd){
                        refreshLayoutSend.finishLoadMore(true);
                    }else{
                        refreshLayoutSend.finishRefresh();
                    }
                }
                // The parsed rows are handed to the main-looper handler, so the list append and
                // adapter refresh run on the main thread whatever thread this callback runs on.
                Message msg=new Message();
                msg.what=0;
                msg.obj=ReBean.getPage(data,RecordsBean.class).getRecords();
                handler.sendMessage(msg);
            }
        });
    }
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                // A String payload is shown as a toast, but only while the fragment is still
                // attached to an activity.
                if(msg.obj instanceof String){
                    String str=(String)msg.obj;
                    if(getActivity()!=null){
                        Toast.makeText(getActivity(),str,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    List<RecordsBean> listData=(List<RecordsBean>) msg.obj;
                    dataList.addAll(listData);
                    // The row is re-marked only when the service reports it is playing this
                    // category. The index must also fall inside the rows loaded so far: an index
                    // of 12 is skipped with 10 rows and marked once page 2 brings the count to 20.
                    if(musicService.playInPosition("冥想曲")){
                       if(musicService.getIndex()!=-1&&musicService.getIndex()<dataList.size()){
                           dataList.get(musicService.getIndex()).setPlay(true);
                       }
                    }
                    adapter.notifyDataSetChanged();
                }
                loadDialog.dismiss();

            }
        }
    };
    @Override
    public void onItemClick(View view, final RecordsBean recordsBean) {
        XmPlayerManager manager=XmPlayerManager.getInstance(getActivity());
        // Pausing the XmPlayerManager player first keeps the two players from sounding at the same
        // time.
        if(manager.isPlaying()){
            manager.pause();
        }
        // Every row is visited: the tapped row is toggled and all others are cleared, so
        // afterwards at most one row is flagged as playing. Matching uses RecordsBean.equals.
        for(int i=0;i<dataList.size();i++){
            if(recordsBean.equals(dataList.get(i))){
                if(recordsBean.isPlay()){
                    dataList.get(i).setPlay(false);
                    musicService.pauseAllMusic();
                    // The pause flag makes the next tap resume the track instead of restarting it,
                    // while the service still holds it.
                    dataList.get(i).setPause(true);
                }else{
                    // Before local playback starts, an event tagged MainActivity is posted and the
                    // activity's stopPlay(3) and startSleep run, with App.isPlayLocal set in
                    // between.
                    MusicEvent musicEvent=new MusicEvent();
                    musicEvent.setEventTag("MainActivity");
                    EventBus.getDefault().post(musicEvent);
                    sleepAidActivity.stopPlay(3);
                    App.isPlayLocal=true;
                    sleepAidActivity.startSleep();
                    if(NetworkUtils.isNetWorkAvailable(getActivity())){
                        // Only a pause of the track the service still holds resumes; any other row
                        // starts again.
                        if(!dataList.get(i).isPause()||musicService.getIndex()!=i){
                            loadDialog.show();
                            musicService.setMusicPrepare(new MusicService.MusicPrepare() {
                                @Override
                                public void musicPrepare() {
                                    loadDialog.dismiss();
                                }
                            });
                            // The row index i is passed as the service's index, which getIndex
                            // later returns. The resume check above and the handler's re-marking
                            // both depend on it.
                            musicService.play(recordsBean.getFileUrl(),"冥想曲",i,false);
                        }else {
                            musicService.keepPlaying();
                        }
                        // The flags are set at once, even while the dialog waits for musicPrepare,
                        // so the row shows as playing during buffering.
                        dataList.get(i).setPlay(true);
                        dataList.get(i).setPause(false);
                    }else{
                        Toast.makeText(getActivity(),"没有网络",Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                dataList.get(i).setPlay(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void playComplete() {
        // The service reports that the track ended, so no row stays marked as playing. The pause
        // flags are left as they are.
        for(int i=0;i<dataList.size();i++){
            dataList.get(i).setPlay(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike a pause, this stops the service and clears every play flag, so the next tap on any
     * row starts that track afresh.
     */
    public void messageReceive(){
        musicService.stop();
        for(int i=0;i<dataList.size();i++){
            dataList.get(i).setPlay(false);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(musicService!=null){
            // Clearing the callback stops the shared service from calling playComplete on this
            // destroyed fragment and its adapter.
            musicService.setPlayComplete(null);
        }
    }
}
