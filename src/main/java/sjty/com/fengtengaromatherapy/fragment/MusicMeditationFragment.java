/*
 * Lists voice recordings kept in the app's audio folder on external storage, and lets the user
 * record one by holding an icon, play or delete it, and mark one as the device ringtone. The
 * icon's touch handler starts and ends recording through VoiceManager and shows a hint dialog. A
 * successful save starts a background rescan in getAllFiles, which merges new files into
 * voiceBeanList on the UI thread. On each VoiceBean the select flag follows playback and the save
 * flag marks the chosen ringtone: getMusic reads the save flag and messageReceive clears both.
 * onCreate casts the host to RingToneActivity and its application to App, so any other host fails
 * there.
 */
package sjty.com.fengtengaromatherapy.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vellenia.blelibrary.DeviceConnectedBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.activity.RingToneActivity;
import sjty.com.fengtengaromatherapy.adapter.VoiceAdapter;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.bean.VoiceBean;
import sjty.com.fengtengaromatherapy.data.ChoiceMusic;
import sjty.com.fengtengaromatherapy.service.MusicService;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.util.TimeUtil;
import sjty.com.fengtengaromatherapy.util.VoiceCallBack;
import sjty.com.fengtengaromatherapy.util.VoiceManager;
import sjty.com.fengtengaromatherapy.view.SlideRecyclerView;

/**
 * @Description:   铃声冥想fragment
 */

public class MusicMeditationFragment extends Fragment implements VoiceAdapter.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private View view;

    /**
     * 录音图标点击
     */
    private ImageView voiceIv;
    /**
     * 录音语音数据集合
     */
    private List<VoiceBean> voiceBeanList = new ArrayList<>();
    /**
     * 语音适配器
     */
    private VoiceAdapter voiceAdapter;
    /**
     * 录音列表
     */
    private SlideRecyclerView recy;
    /**
     * 语音工具类
     */
    private VoiceManager voiceManager;
    /**
     * 当前播放的语音
     */
    private VoiceBean voiceBean;
    /**
     * 应用实例
     */
    private App app;
    /**
     * 音乐铃声service
     */
    private MusicService musicService;
    /**
     * Activity的实例
     */
    private RingToneActivity ringToneActivity;
    /**
     * 动画效果
     */
    private AnimationDrawable anim;
    /**
     * 录音提示弹窗
     */
    private Dialog dialog;

    public MusicMeditationFragment() {
    }

    /**
     * Puts both strings into the fragment's arguments Bundle under ARG_PARAM1 and ARG_PARAM2; the
     * code in this class never reads them back.
     */
    public static MusicMeditationFragment newInstance(String param1, String param2) {
        MusicMeditationFragment fragment = new MusicMeditationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MusicService comes from the application object, so the playback that onItemClick
        // pauses is shared with the rest of the app.
        app = (App) getActivity().getApplication();
        musicService = app.getMusicService();
        ringToneActivity = (RingToneActivity) getActivity();
        voiceManager = new VoiceManager(getActivity(), "/" + getActivity().getPackageName() + "/audio");
        // Only playFinish does any work. It clears the select flag on the row remembered in
        // voiceBean by the last onItemClick, so that row stops showing as playing once playback
        // ends.
        voiceManager.setVoiceListener(new VoiceCallBack() {
            @Override
            public void playFinish() {
                if (voiceBean != null) {
                    for (int i = 0; i < voiceBeanList.size(); i++) {
                        if (voiceBean.equals(voiceBeanList.get(i))) {
                            voiceBeanList.get(i).setSelect(false);
                        }
                    }
                    voiceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void recFinish() {

            }

            @Override
            public void voicePath(String path) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_meditation, container, false);
        initView();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        voiceIv = view.findViewById(R.id.voiceIv);
        voiceIv.setTag(true);
        voiceIv.setOnTouchListener(new View.OnTouchListener() {
            private boolean canRecord;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The limit is checked again on every touch event, so the release branch uses the
                // same 30-item test as the press.
                if (voiceBeanList.size()>=30){
                    canRecord=false;
                }else {
                    canRecord=true;
                }
                // ACTION_CANCEL ends the recording as a release above the icon does; ACTION_MOVE
                // falls through and is still consumed by the return below.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (canRecord) {
                            // The icon grows to 115% around its centre over 100 ms and stays
                            // enlarged until clearAnimation runs on release.
                            AnimationSet animationSet = new AnimationSet(true);
                            //参数：开始x轴的缩放值，结束x轴的缩放值，开始y轴的缩放值，结束y轴的缩放值，类型中心x，类型中心y
                            //以自身为中心点进行缩放
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.15f, 1.0f, 1.15f,
                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            //设置动画执行时间
                            scaleAnimation.setDuration(100);
                            animationSet.addAnimation(scaleAnimation);
                            //设置动画执行后停留在动画执行的结束位置
                            animationSet.setFillAfter(true);
                            voiceIv.startAnimation(animationSet);
                            //开始录音
                            voiceManager.sessionRecord(true);
                            // The dialog and its frame animation are kept in fields so the release
                            // branch can dismiss and stop them.
                            initDialog();
                        } else {
                            Toast.makeText(getActivity(), "最多录制"+30+"条", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // getY is relative to the icon, so releasing more than 50 pixels above its
                        // top edge, or a cancelled gesture, discards the recording, and any other
                        // release saves it.
                        if (canRecord) {
                            //清除动画效果
                            voiceIv.clearAnimation();
                            //根据坐标决定是否保存录音
                            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < -50){
                                //取消录音
                                voiceManager.clickRecordFinish(false, "");
                                Toast.makeText(getActivity(), "取消了录音", Toast.LENGTH_SHORT).show();
                            }else {
                                // The counter starts at 1 and is raised only after a successful
                                // save. For example, the first kept recording uses number 1 and
                                // stores 2, while a cancelled or failed recording leaves it
                                // unchanged.
                                int voiceNum = SharedPreferencesUtil.getInt(getActivity(),"voiceNum",1);
                                //录音命名以  “录音+数字”
                                String  pathName = getString(R.string.luyins)+ TimeUtil.toChinese(voiceNum+"");
                                //给录制的声音命名并保存
                                if(voiceManager.clickRecordFinish(true, pathName)){
                                    SharedPreferencesUtil.putInt(getActivity(),"voiceNum",voiceNum+1);
                                    Toast.makeText(getActivity(), getString(R.string.tianjiachenggong), Toast.LENGTH_SHORT).show();
                                    // Rescans the folder; initFiles keeps only names that are not
                                    // yet listed, so only the new recording is appended.
                                    getAllFiles();
                                }
                            }
                            if (dialog!=null){
                                dialog.dismiss();
                            }
                            if (anim!=null){
                                anim.stop();
                            }
                        }
                        break;
                }
                // Returning true for ACTION_DOWN is what makes Android deliver the following MOVE,
                // UP and CANCEL events to this listener.
                return true;
            }
        });
        recy = view.findViewById(R.id.recy);
        voiceAdapter = new VoiceAdapter(voiceBeanList, getContext());
        voiceAdapter.setOnClickListener(this);
        /**
         *布局管理器
         */
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        //设置成竖向显示
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(lm);
        recy.setAdapter(voiceAdapter);
        // The first scan fills the list when the view is created. Later scans only add to it,
        // because nothing here clears it except the one-time wipe.
        getAllFiles();

    }

    /**
     * 多线程遍历所有录音文件
     */
    private void getAllFiles() {
        // The activity is read before the thread starts and is used both for the package name and
        // for runOnUiThread. The list and adapter are then touched only on the UI thread.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //生成目录下所有的文件
                final ArrayList<File> files = getListFiles(Environment.getExternalStorageDirectory() + "/" + activity.getPackageName() + "/audio");
                //根据修改时间进行排序
                Collections.sort(files, (file, file1) -> {
                    // The comparator returns the sign of the long difference rather than casting
                    // it to int, so large time gaps cannot wrap around. Files are ordered oldest
                    // first, and new recordings are appended at the end.
                    long diff = file.lastModified() - file1.lastModified();
                    if (diff > 0)
                        return 1;
                    else if (diff == 0)
                        return 0;
                    else
                        return -1;
                });
                //切换到主线程
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen while the files were listed.
                        if (getActivity() == null) {
                            return;
                        }
                        // initFiles runs here on the UI thread, so it reads voiceBeanList only
                        // from that thread.
                        voiceBeanList.addAll(initFiles(files));
                        //只能删除一次   所以做一个判断主动删除本地所有的录音文件
                        if (SharedPreferencesUtil.getString(getActivity(),"voiceKey").equals("")){
                            //主动删除本地所有的录音文件
                            for (int i=0;i<voiceBeanList.size();i++ ){
                                File fd = new File(voiceBeanList.get(i).getVoicePath());
                                if (fd.exists()) {
                                    fd.delete();
                                }
                            }
                            SharedPreferencesUtil.putString(getActivity(),"voiceKey","已删除");
                            voiceBeanList.clear();
                        }
                        //如果选择的是录制铃声
                        if (SharedPreferencesUtil.getString(getActivity(), "customMusicPositions").equals("录制铃声")) {
                            String mac = SharedPreferencesUtil.getString(getActivity(), "mac");
                            BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(mac);
                            //未连接上从保存的sp获取
                            if (instructions == null) {
                                //获取SP 中保存的铃声
                                String choiceStr = SharedPreferencesUtil.getString(getActivity(), "musicAlarms");
                                for (int i = 0; i < voiceBeanList.size(); i++) {
                                    if (choiceStr.equals(voiceBeanList.get(i).getVoicePath())) {
                                        voiceBeanList.get(i).setSave(true);
                                    }
                                }
                            }
                        }
                        voiceAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    /**
     * 遍历指定目录下的所有的文件
     */
    private ArrayList<File> getListFiles(Object obj) {
        // Accepts either a File or anything whose toString is a path.
        File directory = null;
        if (obj instanceof File) {
            directory = (File) obj;
        } else {
            directory = new File(obj.toString());
        }
        ArrayList<File> files = new ArrayList<File>();
        // Recursion works as follows: a plain file returns itself, a directory returns the files
        // of all its subfolders, and a path that does not exist returns an empty list. For
        // example, audio/a and audio/sub/b both come back, but the subfolder sub itself does not.
        if (directory.isFile()) {
            files.add(directory);
            return files;
        } else if (directory.isDirectory()) {
            File[] fileArr = directory.listFiles();
            // listFiles can return null if the directory cannot be read; that case yields no files
            // instead of throwing.
            if (fileArr == null) return files;
            for (int i = 0; i < fileArr.length; i++) {
                File fileOne = fileArr[i];
                files.addAll(getListFiles(fileOne));
            }
        }
        return files;
    }

    /**
     * 初始化 文件，返回列表中尚未存在的录音bean
     *
     * @param files 录音文件集合
     */
    private List<VoiceBean> initFiles(ArrayList<File> files) {
        // Rows are matched by file name only, not by full path, so a file whose name is already
        // listed is skipped even if it sits in a different subfolder.
        List<VoiceBean> list = new ArrayList<>();
        List<String> fileName = new ArrayList<>();
        for (int i = 0; i < voiceBeanList.size(); i++) {
            fileName.add(voiceBeanList.get(i).getVoiceName());
        }

        for (int i = 0; i < files.size(); i++) {
            if (!fileName.contains(files.get(i).getName())) {
                VoiceBean voiceBean = new VoiceBean();
                voiceBean.setVoiceName(files.get(i).getName());
                voiceBean.setVoicePath(files.get(i).getPath());
                list.add(voiceBean);
            }
        }
        return list;
    }

    @Override
    public void onItemClick(View view, VoiceBean bean) {
        // The clicked bean is remembered so that playFinish knows which row to clear when playback
        // ends.
        voiceBean = bean;
        for (int i = 0; i < voiceBeanList.size(); i++) {
            if (bean.equals(voiceBeanList.get(i))) {
                // Clicking the playing row stops it and also drops its ringtone mark. Clicking any
                // other row first pauses the shared MusicService, then plays this file and marks
                // it saved. Every other row loses both flags.
                if (bean.isSelect()) {
                    //停止播放
                    voiceManager.stopMedia();
                    voiceBeanList.get(i).setSelect(false);
                    voiceBeanList.get(i).setSave(false);
                } else {
                    musicService.pauseAllMusic();
                    //开始播放
                    voiceManager.sessionPlay(true,bean.getVoicePath());
                    voiceBeanList.get(i).setSelect(true);
                    voiceBeanList.get(i).setSave(true);
                }
            } else {
                voiceBeanList.get(i).setSelect(false);
                voiceBeanList.get(i).setSave(false);
            }
        }
        //刷新列表
        voiceAdapter.notifyDataSetChanged();
        //点击选择 音乐铃声  就要停止播放 其他音乐
        ringToneActivity.stopPlay(3);
    }

    @Override
    public void onItemDelete(View v, VoiceBean bean) {
        // The list and adapter change only if the file still exists on disk. A row whose file is
        // already gone stays listed, and no message is shown.
        File file = new File(bean.getVoicePath());
        if (file.exists()) {
            file.delete();
            Toast.makeText(getActivity(), getString(R.string.shanchuchenggong), Toast.LENGTH_SHORT).show();
            for (int i = 0; i < voiceBeanList.size(); i++) {
                if (bean.equals(voiceBeanList.get(i))) {
                    voiceBeanList.remove(bean);
                }
            }
            voiceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSave(View view, VoiceBean bean) {
        //获取设备
        String mac = SharedPreferencesUtil.getString(getActivity(), "mac");
        // The device is looked up by the mac stored in preferences. A null result is treated as
        // not connected.
        BleToothInstructions instructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(mac);
        //已连接
        if (instructions!=null){
            // Marks only the clicked row as saved and unmarks every other row, so getMusic sees a
            // single choice after this call.
            for (int i = 0; i < voiceBeanList.size(); i++) {
                if (bean.equals(voiceBeanList.get(i))) {
                    voiceBeanList.get(i).setSave(true);
                } else {
                    voiceBeanList.get(i).setSave(false);
                }
            }
            voiceAdapter.notifyDataSetChanged();
            //点击选择 音乐铃声  就要停止播放 其他音乐
            ringToneActivity.stopPlay(3);
        } else {
            Toast.makeText(getActivity(), getString(R.string.dev_notConnect), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any recording that is still playing when the fragment is destroyed.
        voiceManager.stopMedia();
    }

    /**
     * 显示录音提示的弹窗
     */
    private void initDialog() {
        // A zero dim amount keeps the screen behind the hint undimmed.
        dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.getWindow().setDimAmount(0);
        //自定义布局文件
        View view = getLayoutInflater().inflate(R.layout.voic_dialog_layout, null);
        ImageView imageView = view.findViewById(R.id.anim);
        //获取帧动画
        anim = (AnimationDrawable) imageView.getDrawable();
        anim.start();
        dialog.setContentView(view);
        //设置触摸弹窗外部不消失
        dialog.setCanceledOnTouchOutside(false);
        //禁止返回键关闭弹窗
        dialog.setCancelable(false);
        //获取当前屏幕的大小:
        Display display = ((WindowManager) getActivity().getSystemService(
                getActivity().WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        //得到窗口
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The window size is a share of the display. For example, a 1080 by 1920 display gives a
        // 648 by 480 dialog.
        p.width = (int) (width * 0.6);
        p.height = (int) (height * 0.25);
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    /**
     * 返回选择的铃声
     */
    public ChoiceMusic getMusic() {
        // Without a saved row, only the type is set on the returned ChoiceMusic, and its path,
        // title and save flag are left as they were built.
        ChoiceMusic choiceMusic = new ChoiceMusic();
        //设置选择的铃声
        choiceMusic.setMusicType("录制铃声");
        // The loop does not stop at the first match, so if several rows were marked saved, the
        // last one in list order wins.
        for (int i = 0; i < voiceBeanList.size(); i++) {
            if (voiceBeanList.get(i).isSave()) {
                //选择的铃声地址
                choiceMusic.setMusicPosition(voiceBeanList.get(i).getVoicePath());
                //选择的铃声的名称
                String musicTitle;
                choiceMusic.setSave(true);
                musicTitle = voiceBeanList.get(i).getVoiceName();
                //去掉后缀名之后的
                choiceMusic.setMusicTitle(musicTitle.substring(0,musicTitle.indexOf(".")));
            }
        }
        return choiceMusic;
    }

    //数据发送之后的刷新接口
    public void messageReceive() {
        // Stops playback and clears the select and save flags on every row, so the list shows
        // nothing chosen after the data has been sent.
        voiceManager.stopMedia();
        for (int i = 0; i < voiceBeanList.size(); i++) {
            voiceBeanList.get(i).setSave(false);
            voiceBeanList.get(i).setSelect(false);
        }
        voiceAdapter.notifyDataSetChanged();
    }
}
