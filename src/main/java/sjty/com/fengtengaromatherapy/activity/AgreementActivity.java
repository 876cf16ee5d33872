/*
 * Reuses HelpActivity's screen but chooses the text by the position extra: 2 loads the protocol
 * text, and anything else, including no extra, loads the privacy policy.
 */
package sjty.com.fengtengaromatherapy.activity;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.api.NetDataHtml;

/**
 * 用户协议（"position"为"2"）或隐私政策（"1"）
 */
public class AgreementActivity extends HelpActivity {

    @Override
    protected void loadHtml(NetDataHtml netDataHtml, AbsRequestBack<JsonElement> back) {
        if ("2".equals(getIntent().getStringExtra("position"))) {
            netDataHtml.getProtocol(back);
        } else {
            netDataHtml.getPrivacyPolicy(back);
        }
    }
}
