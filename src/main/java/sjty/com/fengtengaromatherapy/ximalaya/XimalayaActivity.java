/*
 * Hosts a tabbed pager of seven audio pages and prepares the Ximalaya open SDK for them. onCreate
 * starts the shared player with a notification, then starts third-party authorization, then builds
 * the views, in that order. A successful authorization stores the returned access token in shared
 * preferences and loads the category list into categoryList. Fragments are paired with tab titles
 * by position, and the two load-dialog methods show or hide a single dialog that initView creates.
 */
package sjty.com.fengtengaromatherapy.ximalaya;

import android.app.Notification;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;
import com.ximalaya.ting.android.opensdk.auth.handler.XmlySsoHandler;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.adapter.SleepAidViewPagerAdapter;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.fragment.MusicNatureFragment;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.view.LoadDialog;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.DushuFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.ErtongshuFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.LishishuFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.ToutiaoFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.XiangshengFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.YinyueFragment;
import sjty.com.fengtengaromatherapy.ximalaya.fragment.ZhumianFragment;

/**
 * 喜马拉雅
 */
public class XimalayaActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabIndicators;

    /**
     * Passed as the redirect address when the authorization parameters are built in
     * authorizeByThird.
     */
    public static final String REDIRECT_URL = "http://api.ximalaya.com/openapi-collector-app/get_access_token";

    private MusicNatureFragment musicNatureFragment;
    private DushuFragment dushuFragment;
    private ToutiaoFragment toutiaoFragment;
    private ErtongshuFragment ertongshuFragment;
    private XiangshengFragment xiangshengFragment;
    private LishishuFragment lishishuFragment;
    private YinyueFragment yinyueFragment;
    private ZhumianFragment zhumianFragment;

    private ImageView back;
    private ImageView ivPreservation;

    private XmlyAuthInfo mAuthInfo;
    private XmlySsoHandler mSsoHandler;

    private LoadDialog loadDialog;

    //ximalaya
    private List<Category> categoryList = new ArrayList<>();

    private XmPlayerManager mPlayerManager;
    private static final int noCrashNotifation = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya);

        //全局播放器的初始化
        mPlayerManager = XmPlayerManager.getInstance(this);
        // The notification is built before init because the player takes it as an argument; it
        // opens this activity.
        Notification noCrashNotifation = XmNotificationCreater.getInstanse(this).initNotification(getApplicationContext(), XimalayaActivity.class);//传入Notification进行初始化
        // The notification id comes from the current time cast to int, which keeps only the low 32
        // bits of the millisecond count.
        mPlayerManager.init((int) System.currentTimeMillis(), noCrashNotifation);

        authorizeByThird();
        initView();
    }

    private void initView() {
        loadDialog = new LoadDialog(this);
        loadDialog.setText(getString(R.string.zhengzaijiazai));

        // Titles are matched to fragments by index, so this array and fragmentList below must stay
        // the same length and in the same order, for example index 1 labels dushuFragment.
        tabIndicators = new String[]{"自然音", "听书", "头条", "儿童", "相声", "历史", "音乐"};

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        ivPreservation = findViewById(R.id.iv_preservation);
        ivPreservation.setOnClickListener(this);
        List<Fragment> fragmentList = new ArrayList<>();
        musicNatureFragment = new MusicNatureFragment();
        fragmentList.add(musicNatureFragment);
        dushuFragment = new DushuFragment();
        fragmentList.add(dushuFragment);
        toutiaoFragment = new ToutiaoFragment();
        fragmentList.add(toutiaoFragment);
        ertongshuFragment = new ErtongshuFragment();
        fragmentList.add(ertongshuFragment);
        xiangshengFragment = new XiangshengFragment();
        fragmentList.add(xiangshengFragment);
        lishishuFragment = new LishishuFragment();
        fragmentList.add(lishishuFragment);
        yinyueFragment = new YinyueFragment();
        fragmentList.add(yinyueFragment);

        SleepAidViewPagerAdapter adapter = new SleepAidViewPagerAdapter(getSupportFragmentManager(), fragmentList, tabIndicators);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Keeps two pages on each side of the visible page alive, so moving between neighbouring
        // tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 is styled here by hand because the listener below is added after setup and gets no
        // selection event for the tab that is already selected.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        TextView tv_tab = new TextView(this);
        tv_tab.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        tv_tab.setText(tab.getText());
        tab.setCustomView(tv_tab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // A fresh green TextView replaces the default tab view. onTabUnselected removes it
                // again, so only the selected tab shows green text.
                TextView tv_tab = new TextView(XimalayaActivity.this);
                tv_tab.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                tv_tab.setText(tab.getText());
                tab.setCustomView(tv_tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the back arrow and the preservation icon close the activity.
            case R.id.back:
            case R.id.iv_preservation:
                finish();
                break;
        }
    }

    private void authorizeByThird() {
        String thirdUid = SharedPreferencesUtil.getString(getApplicationContext(), "thirdUid");
        String thirdToken = SharedPreferencesUtil.getString(getApplicationContext(), "thirdToken");
        try {
            // The app key from CommonRequest is passed in two argument positions, around the pack
            // id and the redirect address.
            mAuthInfo = new XmlyAuthInfo(this, CommonRequest.getInstanse().getAppKey(), CommonRequest.getInstanse().getPackId(), REDIRECT_URL, CommonRequest.getInstanse().getAppKey());//添加授权参数
        } catch (XimalayaException e) {
            e.printStackTrace();
        }
        // If building the auth info threw, mAuthInfo is still null when it is handed to the
        // handler here.
        mSsoHandler = new XmlySsoHandler(this, mAuthInfo);
        // The stored third-party uid and token are exchanged for an access token. They are read
        // from shared preferences on every launch.
        mSsoHandler.authorizeByThird(thirdUid, thirdToken, new IXmlyAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // Only a non-null result bundle saves the token and triggers a second category
                // fetch. Errors are only printed, and cancellation does nothing.
                if (bundle != null) {
                    String access_token = bundle.getString("access_token");
                    SharedPreferencesUtil.putString(getApplicationContext(), "ximalaya_access_token", access_token);
                    getCategories();
                }
            }

            @Override
            public void onXmlyException(XmlyException e) {
                System.out.println("111" + e.getMessage());
            }

            @Override
            public void onCancel() {

            }
        });

        // Runs right away without waiting for authorization, so a successful login leads to a
        // second request, and whichever finishes last sets categoryList.
        getCategories();

    }

    private void getCategories() {

        // The result is cast straight to CategoryList. Errors are ignored, so categoryList keeps
        // its previous contents.
        XimalayaGetNetData.getCategories(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                CategoryList categories = (CategoryList) o;
                categoryList = categories.getCategories();
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }


    /**
     * The null check covers calls made before initView has created the dialog.
     */
    public void loadDialogShow() {
        if (loadDialog != null) {
            loadDialog.show();
        }
    }

    /**
     * Like loadDialogShow, this does nothing until initView has created the dialog.
     */
    public void loadDialogDismiss() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Only calls through to the base class and releases nothing held by this activity, including
     * the player set up in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
