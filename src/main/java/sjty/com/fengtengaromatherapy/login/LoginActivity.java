/*
 * Handles sign-in with a phone number and password, restoring and saving the credentials and the
 * auto-login choice in SharedPreferences. onCreate builds the views, fills in saved values and
 * wires the buttons. logIn validates the input and calls NetDataAuth.loginWithPwd; on success it
 * stores the preferences, binds the music service if needed, requests the third-party music
 * credentials and moves on to MainActivity. A static reference to the running instance lets other
 * screens close it through finishByOther.
 */
package sjty.com.fengtengaromatherapy.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.api.NetDataAuth;

import java.util.Locale;

import sjty.com.fengtengaromatherapy.MainActivity;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.data.GetNetData;
import sjty.com.fengtengaromatherapy.util.CharacterStringUtil;
import sjty.com.fengtengaromatherapy.util.LoadingDialog;
import sjty.com.fengtengaromatherapy.util.MyUtil;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.net.api.NetDataXiMaLaYa;

public class LoginActivity extends BaseActivity {

    private TextView regist;
    private Button logIn;
    private TextView reset;
    private EditText account;
    private EditText pwd;
    private CheckBox save;
    private CheckBox keep;
    private TextView enterBt;
    private ImageView selectedIv;
    private TextView userAgreement;
    private String userName;
    private String userPwd;
    private GetNetData getNetData;
    private LoadingDialog loadingDialog;
    /**
     * Handles messages on the thread that created the activity; a message with what 0 shows its
     * obj string as a toast and closes the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                Toast.makeText(LoginActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        }
    };
    /**
     * Set in onCreate and cleared in finishByOther or onDestroy, so it refers to the most recently
     * created login screen.
     */
    private static Activity instance;

    public static void finishByOther() {
        // Does nothing when no login screen is alive; clearing the field afterwards keeps a second
        // call from finishing the same activity again.
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_login);
        initView();

        // Both values must be stored before either is filled in; with only a username stored, both
        // fields stay empty.
        if (SharedPreferencesUtil.getString(this, "username") != null
                && SharedPreferencesUtil.getString(this, "password") != null) {
            account.setText(SharedPreferencesUtil.getString(this, "username"));
            pwd.setText(SharedPreferencesUtil.getString(this, "password"));

        }

        if (SharedPreferencesUtil.getInt(this, "letmeLogin", 0) == 1) {
            keep.setChecked(true);
        }

        if (SharedPreferencesUtil.getInt(this, "save", 0) == 1) {
            save.setChecked(true);
        }

        // The reset and sign-up buttons open the same SignUpActivity and differ only in the
        // distinction extra, "reset" or "signup".
        reset.setOnClickListener((View v) -> {
                    Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                    intent.putExtra("distinction", "reset");
                    startActivity(intent);
                }
        );


        regist.setOnClickListener((View v) -> {
                    Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                    intent.putExtra("distinction", "signup");
                    startActivity(intent);
                }
        );


        //点击登录
        logIn.setOnClickListener((View v) -> logIn());

        boolean zh = isZh(getApplicationContext());

        LinearLayout userAgreementLL = findViewById(R.id.userAgreementView);
        // Outside Chinese locales the agreement row is hidden and the consent image forced to
        // selected, so the consent check in logIn cannot block those users.
        if (zh) {
            userAgreementLL.setVisibility(View.VISIBLE);
        } else {
            userAgreementLL.setVisibility(View.INVISIBLE);
            selectedIv.setSelected(true);
        }
    }

    private void logIn() {
        // Login proceeds only while the consent image is selected; it starts selected in initView
        // and each tap toggles it.
        if (selectedIv.isSelected()) {
            userName = account.getText().toString().trim();
            userPwd = pwd.getText().toString().trim();

            if (!CharacterStringUtil.isMobile(userName)) {
                MyUtil.showToast(this, getString(R.string.phone_number_error));
            } else if (userPwd.length() > 16 || userPwd.length() < 6) {
                MyUtil.showToast(this, getString(R.string.password_error));
            } else {
                loadingDialog.show();
                final NetDataAuth netDataAuth = new NetDataAuth();
                netDataAuth.loginWithPwd(userName, userPwd, new AbsRequestBack<String>() {
                    @Override
                    public void requestSuccessBack(String success) {
                        // letmeLogin is the flag LunchActivity reads to decide whether to check
                        // the stored token and skip this screen.
                        if (keep.isChecked()) {
                            SharedPreferencesUtil.putInt(LoginActivity.this, "letmeLogin", 1);
                        } else {
                            SharedPreferencesUtil.putInt(LoginActivity.this, "letmeLogin", 0);
                        }

                        if (save.isChecked()) {
                            SharedPreferencesUtil.putInt(LoginActivity.this, "save", 1);
                            SharedPreferencesUtil.putString(LoginActivity.this, "username", userName);
                            SharedPreferencesUtil.putString(LoginActivity.this, "password", userPwd);
                        } else {
                            // With saving off only the password is removed; the username stays
                            // stored, but onCreate needs both, so nothing is pre-filled next time.
                            SharedPreferencesUtil.putInt(LoginActivity.this, "save", 0);
                            SharedPreferencesUtil.remove(LoginActivity.this, "password");
                        }

                        Message message = new Message();
                        message.what = 0;
                        message.obj = getString(R.string.login_success);
                        handler.sendMessage(message);
                        // The service is bound only when the App does not already hold one;
                        // LunchActivity also binds it at start.
                        if (((App) getApplication()).getMusicService() == null) {
                            bindMusicService();
                        }

                        //获取第三方music平台用户凭证
                        NetDataXiMaLaYa netDataXiMaLaYa = new NetDataXiMaLaYa();
                        netDataXiMaLaYa.thirdinfo();

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    }

                    @Override
                    public void requestFailAlway(String errMsg) {
                        super.requestFailAlway(errMsg);
                        // Only the loading dialog is closed; the entered account and password stay
                        // in place for another try.
                        loadingDialog.dismiss();
                    }
                });
            }
        } else {
            Toast.makeText(this, "请勾选隐私政策和用户协议", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field only if it still points at this activity, so a newer login
        // screen stored by its onCreate is kept.
        if (instance == this) {
            instance = null;
        }
    }

    private static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Tests the language code of the current configuration locale, so any region of Chinese
        // counts as Chinese here.
        return language.endsWith("zh");
    }

    //绑定后台Service
    private void bindMusicService() {
        ((App) getApplication()).bindService();
    }

    private void initView() {
        getNetData = new GetNetData(this);
        loadingDialog = new LoadingDialog(this);
        regist = findViewById(R.id.regist);
        logIn = findViewById(R.id.login);
        reset = findViewById(R.id.reset);
        account = findViewById(R.id.account);
        pwd = findViewById(R.id.password);
        save = findViewById(R.id.save);
        keep = findViewById(R.id.keep); //自动登陆
        enterBt =  findViewById(R.id.enterBt);
        // This button opens MainActivity directly, without calling the login endpoint.
        enterBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        selectedIv = findViewById(R.id.selectedIv);
        selectedIv.setSelected(true);
        selectedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIv.setSelected(!selectedIv.isSelected());
            }
        });
        userAgreement = findViewById(R.id.userAgreement);
    }
}
