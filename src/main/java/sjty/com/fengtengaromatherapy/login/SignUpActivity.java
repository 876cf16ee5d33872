/*
 * Registers a new account or resets a forgotten password, chosen by the "distinction" intent
 * extra, and then logs in automatically with the same credentials. The obtain button asks the
 * server for a verification code and starts a 60-second countdown that keeps it disabled. The
 * register button checks the phone, password and code, shows a loading dialog, and calls either
 * regPassAndCode or passwordReset. On success, login() opens MainActivity, closes the login screen
 * and saves the credentials. onDestroy cancels the countdown so a late code response cannot
 * restart it.
 */
package sjty.com.fengtengaromatherapy.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.api.NetDataAuth;

import sjty.com.fengtengaromatherapy.MainActivity;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.BaseActivity;
import sjty.com.fengtengaromatherapy.data.GetNetData;
import sjty.com.fengtengaromatherapy.util.CharacterStringUtil;
import sjty.com.fengtengaromatherapy.util.LoadingDialog;
import sjty.com.fengtengaromatherapy.util.MyUtil;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

public class SignUpActivity extends BaseActivity {
    private TextView back;
    private EditText account, passWord, verificationCode;
    Button obtain;
    private Button register;
    private GetNetData getNetData;
    private String distinction;
    LoadingDialog loadingDialog;
    private TextView backTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // The extra is compared with the reset tag to relabel the screen and with the sign tag to
        // pick the request sent.
        distinction = getIntent().getStringExtra("distinction");
        initView();
        back.setOnClickListener((v) -> SignUpActivity.this.finish());
        if (distinction.equals(getString(R.string.intent_tag_reset))) {
            passWord.setHint(getString(R.string.input_new_password));
            register.setText(getString(R.string.modify));
            back.setText(getString(R.string.back_login));
        }
        /**获取验证码*/
        obtain.setOnClickListener((v) -> {
            // The trimmed text is sent as it stands; the format checks run only in the register
            // handler below.
            String phoneNumber = account.getText().toString().trim();
            new NetDataAuth().getCode(phoneNumber, new AbsRequestBack<String>() {
                @Override
                public void requestSuccessBack(String result) {
                    // The button is disabled only after the server confirms the code was sent; the
                    // timer's onFinish enables it again.
                    obtain.setEnabled(false);
                    if (timer != null) {    // null once the screen is destroyed
                        timer.start();
                    }
                    MyUtil.backgroundToast(SignUpActivity.this, getString(R.string.code_send_success));
                }
            });
        });
        /**进行注册 或者 进行修改密码*/
        register.setOnClickListener((v) -> {
            String code = verificationCode.getText().toString().trim();
            String username = account.getText().toString().trim();
            String password = passWord.getText().toString().trim();
            // The checks run in order: phone, then password length 6 to 16 inclusive, then a
            // non-empty code. The first failure shows a toast and returns before the dialog
            // appears, so "12345" (5 chars) is rejected while a 16-char password passes.
            if (!CharacterStringUtil.isMobile(username)) {
                MyUtil.showToast(this, getString(R.string.phone_number_error));
                return;
            }
            if (!(password.length() <= 16 && password.length() >= 6)) {
                MyUtil.showToast(this, getString(R.string.password_error));
                return;
            }

            if (code.length() == 0) {
                MyUtil.showToast(this, getString(R.string.code_error));
                return;
            }
            // Shown only once every check passes; each branch's fail and success callbacks dismiss
            // it.
            loadingDialog.show();
            // Only an exact match with the sign tag registers; any other value takes the
            // password-reset path.
            if (distinction.equals(getString(R.string.intent_tag_sign))) {
                new NetDataAuth().regPassAndCode(username, password, code, new AbsRequestBack<JsonElement>() {
                    @Override
                    public void requestFailAlway(String msg) {
                        super.requestFailAlway(msg);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void requestSuccessBack(JsonElement result) {
                        super.requestSuccessBack(result);
                        Toast.makeText(SignUpActivity.this, getString(R.string.sign_up_successful), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        // Auto-login reuses the trimmed values that were just registered, so no
                        // second entry is needed.
                        login(username, password);
                    }
                });
            } else {
                new NetDataAuth().passwordReset(username, password, code, new AbsRequestBack<JsonElement>() {
                    @Override
                    public void requestFailAlway(String msg) {
                        super.requestFailAlway(msg);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void requestSuccessBack(JsonElement result) {
                        super.requestSuccessBack(result);
                        loadingDialog.dismiss();
                        // After a reset, the new password is used to log in straight away.
                        login(username, password);
                    }
                });
            }
        });
    }

    /**
     * 自动登录
     */
    final void login(String username, String pwd) {
        // On failure this screen simply closes. On success it starts MainActivity, closes
        // LoginActivity through its static helper, finishes itself and stores the credentials.
        new NetDataAuth().loginWithPwd(username, pwd, new AbsRequestBack<String>(false) {
            @Override
            public void requestFailAlway(String msg) {
                super.requestFailAlway(msg);
                finish();
            }

            @Override
            public void requestSuccessBack(String result) {
                super.requestSuccessBack(result);
                Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                startActivity(intent);
                LoginActivity.finishByOther();
                finish();
                // finish() only requests closing, so the activity is still a valid context for
                // these writes.
                SharedPreferencesUtil.putString(SignUpActivity.this, "username", username);
                SharedPreferencesUtil.putString(SignUpActivity.this, "password", pwd);
            }
        });
    }

    /**
     * Handles only messages whose what is 0: the toast text comes from msg.obj, cast to String,
     * and the loading dialog is dismissed. Other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(SignUpActivity.this, (String) (msg.obj), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Must run before the listeners in onCreate are attached, because it assigns every view and
     * the dialog they use.
     */
    private void initView() {
        getNetData = new GetNetData(this);
        loadingDialog = new LoadingDialog(this);
        back = findViewById(R.id.back);
        account = findViewById(R.id.register_edit_account);
        passWord = findViewById(R.id.register_edit_password);
        verificationCode = findViewById(R.id.register_edit_code);
        obtain = findViewById(R.id.obtain);
        register = findViewById(R.id.register);
        backTv = findViewById(R.id.backTv);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });//添加点击监听返回登陆界面
    }

    /**
     * 间隔60;
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left; for example, 59000 ms left becomes "59".
            obtain.setText((millisUntilFinished / 1000) + "");
        }

        @Override
        public void onFinish() {
            obtain.setEnabled(true);
            obtain.setText(getString(R.string.send_again));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after cancel lets the getCode callback's null check skip start() once
        // the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
