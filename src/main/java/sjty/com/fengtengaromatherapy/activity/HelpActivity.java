/*
 * Shows server-provided HTML. onCreate sets up the view and passes a callback to loadHtml, which
 * subclasses override to choose the request. On success, the data string is rendered into
 * contentTv.
 */
package sjty.com.fengtengaromatherapy.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.api.NetDataHtml;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.BaseActivity;

/**
 * 帮助：显示服务器的操作手册，"position"为"1"时显示隐私政策
 */
public class HelpActivity extends BaseActivity {

    protected TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        contentTv = findViewById(R.id.contentTv);

        loadHtml(new NetDataHtml(), new AbsRequestBack<JsonElement>() {
            @Override
            public void requestSuccessBack(JsonElement data) {
                // Data must be a JSON primitive, because getAsString throws for an object, an
                // array or JSON null.
                contentTv.setText(Html.fromHtml(data.getAsString()));
            }
        });
    }

    /**
     * 请求要显示的网页内容
     */
    protected void loadHtml(NetDataHtml netDataHtml, AbsRequestBack<JsonElement> back) {
        // Position 1 selects the privacy policy, and any other value or a missing extra shows the
        // procedures text.
        if ("1".equals(getIntent().getStringExtra("position"))) {
            netDataHtml.getPrivacyPolicy(back);
        } else {
            netDataHtml.getProcedures(back);
        }
    }
}
