/*
 * Shows one album's tracks and drives the shared XmPlayerManager from them. onCreate reads
 * album_id, sort, title and isPlay from the intent extras, saves them to preferences, starts the
 * track request and halts other audio sources. When the list arrives, the request callback fills
 * the adapter and restores the saved album_Index, and when isPlay is 1 it also restores
 * album_progress. List taps and the buttons call playList on mTrackHotList with an index into
 * trackList. The status listener keeps the seek bar, title, album_Index and album_progress in step
 * with the player.
 */
package sjty.com.fengtengaromatherapy.ximalaya;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.data.loadimage.AsyncImageLoader;
import sjty.com.fengtengaromatherapy.util.MyUtil;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.LoadDialog;
import sjty.com.fengtengaromatherapy.ximalaya.adapter.TrackListViewAdapter;

/**
 * onClick here serves the back view, which is the only view initView registers with this listener;
 * each player control gets its own anonymous listener.
 */
public class XimalayaAlbumActivity extends BaseActivity implements View.OnClickListener{
    private long album_id;                                 //专辑id
    private ImageView back;
    private TextView titleName;
    private ListView ximalaya_album_listView;
    private TrackListViewAdapter adapter;

    /**
     * The whole response from the last successful request; every playList call passes this object
     * with an index into trackList, so both must come from the same response.
     */
    private TrackList mTrackHotList;
    /**
     * Starts empty so onPlayStart's size check returns early until the request answers; then
     * replaced by mTrackHotList.getTracks().
     */
    private List<Track> trackList = new ArrayList<>();
    private String titleNameStr;

    private ImageView trackImageView;
    private TextView trackName,currTimeText,totalTimeText;
    private Button playModeBt,upBt,playBt,nextBt;
    private SeekBar trackSeekbar ;
    private XmPlayerManager mPlayerManager;
    /**
     * Taken from the intent extras; 1 makes the track callback start playback at the saved index
     * and progress, and any other value pauses the player instead.
     */
    private int isPlay = 0;
    private LoadDialog loadDialog;
    private AsyncImageLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_album);

        //初始化本地图片加载类
        loader = new AsyncImageLoader(getApplicationContext());
        // Downloaded covers are also written as files under the app cache directory set on the
        // next line.
        loader.setCache2File(true);
        loader.setCachedDir(getApplicationContext().getCacheDir().getAbsolutePath());

        //初始化播放器
        mPlayerManager = XmPlayerManager.getInstance(getApplicationContext());
        // This listener is added to the shared player instance until onDestroy removes it. It
        // resizes this screen's seek bar and saves the index and progress on every start and
        // progress tick.
        mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);

        // Without extras no request is sent, so the list stays empty and the loading dialog shown
        // by initView is never dismissed.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // A missing album_id reads as 0.
            album_id = bundle.getLong("album_id",0);
            String sort = bundle.getString("sort");
            titleNameStr = bundle.getString("titleName");
            isPlay = bundle.getInt("isPlay");
            // Asks for page 1 with up to 180 tracks; this only starts the request, and its
            // callback later writes to the adapter and views that initView sets up.
            getTracks(album_id,sort,1,180);
            // album_id, albumSort and albumTitleName are saved as strings.
            SharedPreferencesUtil.putString(getApplicationContext(),"album_id",album_id+"");
            SharedPreferencesUtil.putString(getApplicationContext(),"albumSort",sort);
            SharedPreferencesUtil.putString(getApplicationContext(),"albumTitleName",titleNameStr);
        }
        initView();

        //关闭竹韵
        String mac = SharedPreferencesUtil.getString(getApplicationContext(),"mac");
        // The device is looked up by the address saved under mac; with no connected device the
        // result is null and the call below is skipped.
        BleToothInstructions device = (BleToothInstructions) DeviceConnectedBus.getInstance(getApplicationContext()).getDevice(mac);
        if(device!=null){
            device.playZhumianMusic(0,0);
        }

        //暂停本地播放
        musicService = ((App)getApplication()).getMusicService();
        // Both the list playback and the URL playback of the music service are paused when the
        // service exists.
        if(musicService!=null){
            musicService.pauseAll();
            musicService.pauseUrlPlay();
        }
        //关闭自然之音本地播放
        for (int natureId : App.currNatureMap.keySet()){
            App.currNatureMap.get(natureId).setPlay(false);
        }
    }

    /**
     * Binds views and listeners; the track callback and the player listener both rely on
     * trackSeekbar, trackName and playBt that are assigned here.
     */
    private void initView(){
        // The dialog is dismissed when the track request answers.
        loadDialog = new LoadDialog(this);
        loadDialog.setText(getString(R.string.zhengzaijiazai));
        loadDialog.isLoadTvShow(true);
        loadDialog.show();

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        titleName = findViewById(R.id.titleName);
        titleName.setText(titleNameStr);

        ximalaya_album_listView = findViewById(R.id.ximalaya_album_listView);
        adapter = new TrackListViewAdapter(getApplicationContext());
        ximalaya_album_listView.setAdapter(adapter);
        ximalaya_album_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(),1);
                App.startSleep(getApplicationContext());
                App.isPlayLocal = false;
                //切换专辑内的音频
                mPlayerManager.playList(mTrackHotList,position);
                App.ximalaya_ablumId = album_id;
                // onPlayStart and onPlayProgress set the max again from the player once the track
                // is running.
                trackSeekbar.setMax(mPlayerManager.getDuration());
                trackName.setText(trackList.get(position).getTrackTitle());
                playBt.setBackgroundResource(R.mipmap.puase_icon);
                SharedPreferencesUtil.putInt(getApplicationContext(),"album_Index",position);
                SharedPreferencesUtil.putZhumianType(getApplicationContext(),3);
                App.zhumianPlayStatus = 1;
            }
        });

        trackImageView = findViewById(R.id.trackImageView);

        trackName = findViewById(R.id.trackName);
        currTimeText = findViewById(R.id.currTimeText);
        totalTimeText = findViewById(R.id.totalTimeText);

        playModeBt = findViewById(R.id.playModeBt);
        // The icon starts from the player's current mode rather than a default, so it matches
        // whatever mode was last chosen.
        setPlayModeBtBg(mPlayerManager.getPlayMode());
        playModeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap cycles list, then random, then single loop, then list again; any other
                // mode leaves both the icon and the player unchanged.
                XmPlayListControl.PlayMode playMode = mPlayerManager.getPlayMode();
                if(playMode==XmPlayListControl.PlayMode.PLAY_MODEL_LIST){
                    //顺序播放—》随机播放
                    setPlayModeBtBg(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
                    mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
                } else if(playMode==XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM){
                    //随机播放—》单曲循环
                    setPlayModeBtBg(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
                    mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
                } else if(playMode==XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP){
                    //单曲循环—》顺序播放
                    setPlayModeBtBg(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
                    mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
                }
            }
        });

        upBt = findViewById(R.id.upBt);
        upBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPlayerManager.hasPreSound()){
                    int currentIndex = mPlayerManager.getCurrentIndex();
                    // At index 0 the first track is started again from the beginning; this branch
                    // does not write album_Index, while the other branch saves currentIndex - 1.
                    if(currentIndex==0){
                        trackName.setText(trackList.get(0).getTrackTitle());
                        mPlayerManager.playList(mTrackHotList,0);
                    } else {
                        trackName.setText(trackList.get(currentIndex-1).getTrackTitle());
                        mPlayerManager.playList(mTrackHotList, currentIndex - 1);
                        SharedPreferencesUtil.putInt(getApplicationContext(),"album_Index",currentIndex-1);
                    }
                    playBt.setBackgroundResource(R.mipmap.puase_icon);
                    SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(),1);
                    App.startSleep(getApplicationContext());
                }
            }
        });

        playBt = findViewById(R.id.playBt);
        playBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing sets the zhumian switch to 0 and App.zhumianPlayStatus to 0; playing
                // sets both to 1.
                boolean isPlaying = mPlayerManager.isPlaying();
                if(isPlaying){
                    mPlayerManager.pause();
                    playBt.setBackgroundResource(R.mipmap.play_icon);
                    App.zhumianPlayStatus = 0;
                    SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(),0);
                    App.startSleep(getApplicationContext());
                } else {
                    SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(),1);
                    App.startSleep(getApplicationContext());
                    App.isPlayLocal = false;
                    //播放器状态码，由 XmPlayerManager.getPlayerStatus() 返回
                    int status = mPlayerManager.getPlayerStatus();
                    // With status 5, an album id different from App.ximalaya_ablumId restarts at
                    // track 0. The same album resumes where it stopped. App.ximalaya_ablumId is
                    // set wherever this screen starts its album. Statuses 0, 4 and 7 always restart at
                    // track 0.
                    if (status == 5) {
                        if(App.ximalaya_ablumId != album_id){//专辑id发生变化，重新播放
                            mPlayerManager.playList(mTrackHotList,0);
                            SharedPreferencesUtil.putInt(getApplicationContext(),"album_Index",0);
                        } else {
                            // Same album and status 5: play() continues the current track without
                            // rebuilding the list.
                            mPlayerManager.play();
                        }
                    } else if (status == 0 || status == 4 || status == 7) {
                        mPlayerManager.playList(mTrackHotList,0);
                        SharedPreferencesUtil.putInt(getApplicationContext(),"album_Index",0);
                    }
                    // These lines run for every status, including statuses that made no player
                    // call above, so the icon and App state show playing in those cases too.
                    App.ximalaya_ablumId = album_id;
                    playBt.setBackgroundResource(R.mipmap.puase_icon);
                    App.zhumianPlayStatus = 1;
                }
                // Zhumian type 3 is saved after both the pause and the play branch.
                SharedPreferencesUtil.putZhumianType(XimalayaAlbumActivity.this,3);
            }
        });

        nextBt = findViewById(R.id.nextBt);
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPlayerManager.hasNextSound()){
                    int currentIndex = mPlayerManager.getCurrentIndex();
                    // The title comes from trackList at currentIndex + 1, so trackList must list
                    // tracks in the same order as the player's list. Example: at index 2 the title
                    // and the played track are both index 3, and album_Index becomes 3.
                    trackName.setText(trackList.get(currentIndex+1).getTrackTitle());
                    mPlayerManager.playList(mTrackHotList,currentIndex+1);
                    SharedPreferencesUtil.putInt(getApplicationContext(),"album_Index",currentIndex+1);
                    playBt.setBackgroundResource(R.mipmap.puase_icon);
                    //开启竹韵
                    SharedPreferencesUtil.setZhumianSwitch(getApplicationContext(),1);
                    App.startSleep(getApplicationContext());
                }
            }
        });

        trackSeekbar = findViewById(R.id.trackSeekbar);
        //seekBar 拖动响应
        trackSeekbar.setOnSeekBarChangeListener (new SeekBar.OnSeekBarChangeListener () {
            //拖动停止事件
            @Override
            public void onStopTrackingTouch (SeekBar seekBar) {
                // Seeks only when the drag ends; the bar's progress uses the same unit the player
                // reports through onPlayProgress.
                mPlayerManager.seekTo(seekBar.getProgress());
            }
            //当拖动条的滑块位置发生改变时触发该方法,在这里直接使用参数progress，即当前滑块代表的进度值
            @Override
            public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {

            }
            //拖动开始事件
            @Override
            public void onStartTrackingTouch (SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Handled like back, though initView registers this listener only on the back view.
            case R.id.iv_preservation:
                finish();
                break;
        }
    }

    /**
     * 请求专辑的声音(音频)列表
     *
     * @param albumId
     * @param sort
     * @param page
     * @param count
     */
    private void getTracks(long albumId, String sort, int page, int count) {
        XimalayaGetNetData.getTracks(albumId, sort, page, count, new IDataCallBack<TrackList>() {

            @Override
            public void onSuccess(TrackList object) {

                // Both fields are replaced before the adapter is filled, so the button and player
                // listeners read the new list from here on.
                mTrackHotList = object;
                trackList = mTrackHotList.getTracks();
                adapter.addTrackList(trackList);
                if(trackList.size()>0){
                    // A saved index past the end restores nothing. For example, index 5 with only
                    // 3 tracks dismisses the dialog and returns at once.
                    int index = SharedPreferencesUtil.getInt(getApplicationContext(),"album_Index",0);
                    if(trackList.size()<=index) {
                        loadDialog.dismiss();
                        return;
                    }
                    // The saved track's length and title are shown with current time 0 before any
                    // playback starts.
                    setTimeText(trackList.get(index).getDuration(),0);
                    trackName.setText(trackList.get(index).getTrackTitle());
                    loadImage(trackImageView,trackList.get(index).getCoverUrlLarge());
                    //正在播放
                    if(isPlay==1){
                        if(index!=-1){
                            mPlayerManager.playList(mTrackHotList,index);
                            App.ximalaya_ablumId = album_id;
                            playBt.setBackgroundResource(R.mipmap.puase_icon);

                            // Restores the saved album_progress into the seek bar, the labels and
                            // the player. setTimeText divides by 1000, so 95000 shows 01:35.
                            int progress = SharedPreferencesUtil.getInt(getApplicationContext(),"album_progress",0);
                            Track track = trackList.get(index);

                            trackSeekbar.setMax(track.getDuration());
                            trackSeekbar.setProgress(progress);
                            setTimeText(track.getDuration(),progress);
                            mPlayerManager.seekTo(progress);
                            App.zhumianPlayStatus = 1;
                        }
                    } else {
                        //暂停不进度条不刷新
                        mPlayerManager.pause();
                        // The icon, App.zhumianPlayStatus and the paused player all agree on not
                        // playing.
                        playBt.setBackgroundResource(R.mipmap.play_icon);
                        App.zhumianPlayStatus = 0;
                    }
                }
                // Reached when the list is empty or after restoring; the early return above
                // dismisses on its own.
                if (loadDialog != null)
                    loadDialog.dismiss();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Logs the SDK's code and message before closing the screen.
                Log.e("XimalayaAlbumActivity", "XimalayaGetNetData.getTracks err :" + errorCode + "," + errorMsg);
                // Without the track list there is nothing to play: the user is told and the screen closes.
                loadDialog.dismiss();
                MyUtil.showToast(getApplicationContext(), getString(R.string.net_on_failure));
                finish();
            }
        });
    }

    /**
     * 加载图片
     * @param url
     */
    private void loadImage(final ImageView imageView, String url) {
        loader.downloadImagePortrait(url,true,new AsyncImageLoader.ImageCallback(){
            @Override
            public void onImageLoaded(Bitmap bitmap,String imageUrl) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 设置播放时间
     * @param totalTime
     * @param currTime
     */
    private void setTimeText(int totalTime,int currTime){
        // Formats both times as MM:SS from milliseconds, padding values of 9 or less with a
        // leading zero; minutes are not capped at 59. Example: 3725000 becomes 3725 seconds, 62
        // minutes and 5 seconds, shown as 62:05.
        int totalTimeSecond = totalTime/1000;
        int totalTimeMinute = totalTimeSecond/60;
        String minute = totalTimeMinute<=9?"0"+totalTimeMinute:totalTimeMinute+"";
        int minuteSecondInt = totalTimeSecond%60;
        String minuteSecond = minuteSecondInt<=9?"0"+minuteSecondInt:minuteSecondInt+"";

        int currTimeSecond = currTime/1000;
        int currTimeMinute = currTimeSecond/60;
        String currMinute = currTimeMinute<=9?"0"+currTimeMinute:currTimeMinute+"";
        int currSecondInt = currTimeSecond%60;
        String currSecondString = currSecondInt<=9?"0"+currSecondInt:currSecondInt+"";
        totalTimeText.setText(minute+":"+minuteSecond);
        currTimeText.setText(currMinute + ":" + currSecondString);
    }

    /**
     * Covers the three modes the mode button cycles through; any other mode keeps the current
     * background.
     */
    private void setPlayModeBtBg(XmPlayListControl.PlayMode playMode){
        if(playMode==XmPlayListControl.PlayMode.PLAY_MODEL_LIST){
            playModeBt.setBackgroundResource(R.mipmap.shunxubofang_icon);
        } else if(playMode==XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM){
            playModeBt.setBackgroundResource(R.mipmap.suijibofang_icon);
        } else if(playMode==XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP){
            playModeBt.setBackgroundResource(R.mipmap.danquxunhuang_icon);
        }
    }

    /*************************播放器监听回调******************************/
    private IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            // Returns early when the player's index is past the loaded list, for example while
            // trackList is still empty before the request answers.
            int currentIndex = mPlayerManager.getCurrentIndex();
            if(trackList.size()<=currentIndex)
                return;
            trackSeekbar.setMax(mPlayerManager.getDuration());
            trackName.setText(trackList.get(currentIndex).getTrackTitle());

            //将当前播放的index位置更新到本地
            SharedPreferencesUtil.putInt(getApplicationContext(),"album_Index",currentIndex);
        }

        @Override
        public void onPlayPause() {
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onSoundPlayComplete() {
        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int percent) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            // Each tick resizes the bar from the player's duration and saves currPos under
            // album_progress, which the track callback seeks to when isPlay is 1.
            trackSeekbar.setMax(duration);
            trackSeekbar.setProgress(currPos);
            setTimeText(duration,currPos);

            //将当前播放的进度更新到本地
            SharedPreferencesUtil.putInt(getApplicationContext(),"album_progress",currPos);
        }

        @Override
        public boolean onError(XmPlayerException e) {
            // Returns false for every player error; nothing is shown to the user.
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops callbacks into this screen's views after it is gone, since
        // the player instance outlives it.
        mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
    }
}
