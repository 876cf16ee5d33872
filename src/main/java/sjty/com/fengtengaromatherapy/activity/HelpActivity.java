package sjty.com.fengtengaromatherapy.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.api.NetDataHtml;

import sjty.com.fengtengaromatherapy.base.BaseActivity;

/**
 * 帮助：显示服务器的操作手册，"position"为"1"时显示隐私政策
 */
public class HelpActivity extends BaseActivity {

    protected TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView backTv = new TextView(this);
        backTv.setText("‹ Back");
        backTv.setTextSize(18);
        backTv.setTextColor(0xFF3F51B5);
        backTv.setGravity(Gravity.CENTER_VERTICAL);
        backTv.setPadding(pad, pad, pad, pad);
        backTv.setOnClickListener(v -> finish());
        root.addView(backTv);
        ScrollView scrollView = new ScrollView(this);
        contentTv = new TextView(this);
        contentTv.setTextColor(0xFF222222);
        contentTv.setTextSize(15);
        contentTv.setPadding(pad, 0, pad, pad);
        scrollView.addView(contentTv);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadHtml(new NetDataHtml(), new AbsRequestBack<JsonElement>() {
            @Override
            public void requestSuccessBack(JsonElement data) {
                contentTv.setText(Html.fromHtml(data.getAsString()));
            }
        });
    }

    /**
     * 请求要显示的网页内容
     */
    protected void loadHtml(NetDataHtml netDataHtml, AbsRequestBack<JsonElement> back) {
        if ("1".equals(getIntent().getStringExtra("position"))) {
            netDataHtml.getPrivacyPolicy(back);
        } else {
            netDataHtml.getProcedures(back);
        }
    }
}
