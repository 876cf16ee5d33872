/*
 * Shows the first-run guide: one full-screen image per entry of imgs in a ViewPager, a row of
 * indicator dots and a button that ends the guide. initImages must run before initDots, since the
 * dot loop counts imageViews while the dot array is sized from imgs. Pressing the button writes
 * isFirstUse as 0, which LunchActivity reads to skip this screen on later starts, then opens
 * LoginActivity and finishes.
 */
package sjty.com.fengtengaromatherapy.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.adapter.VpAdapter;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

public class GuideActivity extends BaseActivity {
    //存放导航界面的图片
    private ArrayList<ImageView> imageViews;
    //视图文件
    private ViewPager vPager;
    private ViewPager guide_ViewPager;
    //适配器
    private VpAdapter vpAdapter;

    /**
     * Drawable ids of the guide pages; the array length sets the page count, the dot count and
     * which page counts as last.
     */
    private static int[] imgs = new int[]{
            R.drawable.lunch1,
    };
    //用来存放小圆点
    private ImageView[] dotViews;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        button = findViewById(R.id.button);
        //把view中的图片导入arrayList<>中
        initImages();
        //把小圆点也导入view中
        initDots();
        //获取ViewPager控件，设置适配器
        ViewPager pager = findViewById(R.id.guide_ViewPager);
        VpAdapter adapter = new VpAdapter(imageViews);

        guide_ViewPager = pager;
        pager.setAdapter(adapter);
        // isFirstUse is cleared before leaving so the guide is shown only once, and finish drops
        // it from the back stack.
        button.setOnClickListener((view) -> {
            SharedPreferencesUtil.putInt(this, "isFirstUse", 0);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });

        //设置监听
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            //重写的方法
            //表示划过去时也有小圆点跟着你动
            public void onPageSelected(int position) {
                //遍历小圆点
                for (int i = 0; i < dotViews.length; i++) {
                    // Exactly one dot ends up selected, the one whose index equals the new page;
                    // the dot drawable's selector draws the selected look.
                    if (position == i) {
                        dotViews[i].setSelected(true);
                    } else {
                        dotViews[i].setSelected(false);
                    }
                }

                //最后一页显示按钮
                if (position == imgs.length - 1) {
                    // The button appears only on the last page, index imgs.length - 1; with the
                    // single image listed that is page 0.
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            //重写的方法
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    //导入图片 到arraylist里面  没有这个 就是一片空白
    private void initImages() {
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imgs.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);//布局
            imageView.setImageResource(imgs[i]);//图片资源
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }
    }

    //把小圆点导入布局
    private void initDots() {
        LinearLayout linear = findViewById(R.id.dot_Layout);
        // Each dot is 20 by 20 pixels with 10 pixels of margin on its left and right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.setMargins(10, 0, 10, 0);
        dotViews = new ImageView[imgs.length];
        //利用循环来导入小圆点
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);
            iv.setImageResource(R.drawable.dotselector);
            //小圆点是否被选中看、selector文件里面会判断
            if (i == 0) {
                // Only the first dot starts selected, matching page 0, which the ViewPager shows
                // first.
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
            dotViews[i] = iv;
            linear.addView(iv);
        }
    }

}
