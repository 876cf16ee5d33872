/*
 * Picks the first screen after launch and shows no layout of its own. The music service is bound
 * first. A first start (isFirstUse, default 1) goes to the guide. A saved auto-login choice
 * (letmeLogin 1) goes to MainActivity only if the server accepts the stored token, and to login
 * otherwise. Every other case goes straight to LoginActivity. Each branch finishes this activity,
 * so Back never returns to it.
 */
package sjty.com.fengtengaromatherapy.login;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.api.NetDataAuth;

import sjty.com.fengtengaromatherapy.MainActivity;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.data.GetNetData;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

/**
* 启动页
*/
public class LunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindMusicService();
        GetNetData getNetData = new GetNetData(this);
        String token = SharedPreferencesUtil.getString(this, "token");
        int isFirstUse = SharedPreferencesUtil.getInt(this, "isFirstUse", 1);
        int letmeLogin = SharedPreferencesUtil.getInt(this, "letmeLogin", 0);
        if (isFirstUse == 1) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else if (letmeLogin == 1) {
            NetDataAuth netDataAuth = new NetDataAuth();
            // The token check answers asynchronously; this activity stays open until one of the
            // callbacks starts the next screen and finishes it.
            netDataAuth.inspectToken(new AbsRequestBack<JsonElement>(true,false) {
                @Override
                public void requestFailAlway(String errMsg) {
                    super.requestFailAlway(errMsg);
                    Intent intent = new Intent(LunchActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void requestSuccessBack(JsonElement success) {
                    Intent intent = new Intent(LunchActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
    //绑定后台Service
    private void bindMusicService(){
        ((App)getApplication()).bindService();
    }

}
