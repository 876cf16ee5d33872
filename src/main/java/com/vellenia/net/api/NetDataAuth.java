/*
 * Account operations against a remote auth service: session check, code or password login,
 * verification code requests, registration, contact and password changes, third-party login and
 * logout. Simple calls are handed to the inherited postForData or postJsonForData helpers. The
 * login and code-request calls instead run OkHttp posts on ThreadPool and handle the reply
 * themselves. Those handlers parse a ReBean and save the response session through SessionUtil on
 * status 200 or 201, and otherwise pass the status to reqFail. The saved session gates
 * inspectToken and regWithAll, so getCode or a login runs before them.
 */
package com.vellenia.net.api;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetData;
import com.vellenia.net.NetInterface;
import com.vellenia.net.R;
import com.vellenia.net.bean.ClientUserLoginVo;
import com.vellenia.net.bean.ReBean;
import com.vellenia.net.okHttp.CallBackUtil;
import com.vellenia.net.okHttp.OkhttpUtil;
import com.vellenia.net.thread.ThreadPool;
import com.vellenia.net.util.ContextUtil;
import com.vellenia.net.util.SessionUtil;
import com.vellenia.net.util.StrUtil;
import com.vellenia.net.util.UseLogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

public class NetDataAuth extends NetData {
    /**
     * Time in milliseconds of the last accepted getCode request. Being static, one throttle is
     * shared by every NetDataAuth instance, and its initial 0 lets the first request through.
     */
    private static long getCodeTime = 0;

    /**
     * 自动登录检查Token是否有效
     */
    public void inspectToken(final AbsRequestBack<JsonElement> requestBack) {
        Log.v("DESC", "自动登录检查Token是否有效");
        // With no stored cookie there is nothing to validate, so the caller is told to log in
        // again and no request is made.
        if (SessionUtil.getCookie() == null) {
            requestBack.requestReLoginBack();
        } else {
            postForData("https://api.vendor.example/sjtyApi/app/checkSession", null, null, requestBack);
        }
    }

    /**
     * 登录和注册
     * 用验证码登录
     */
    public void loginAndRegiWithCode(final String contactKey, final String code
            , final String userName, final Integer age, final AbsRequestBack<String> requestBack) {
        Log.v("DESC", "用验证码登录");
        // TreeMap keeps the form fields in sorted key order. userName and age are added only when
        // supplied, so a blank name or a null age is left out of the request.
        final Map<String, String> map = new TreeMap<>();
        map.put("contactKey", contactKey);
        map.put("productId", NetInterface.getProductId());
        map.put("code", code);
        if (!StrUtil.isBlank(userName)) {
            map.put("userName", userName);
        }
        if (age != null) {
            map.put("age", age + "");
        }

        // The post is issued from a ThreadPool task, so the caller returns at once and requestBack
        // is invoked later from the handlers below.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkhttpUtil.okHttpPost("https://api.vendor.example/sjtyApi/app/loginAndRegiWithCode", map, null, new CallBackUtil.CallBackDefault() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.e("fail", e.toString());
                        requestBack.requestErrorBack(NetInterface.getContext().getString(R.string.net_on_failure));
                    }

                    @Override
                    public void onResponse(Response response) {
                        try {
                            // Any exception from reading or parsing, including a null ReBean from
                            // an empty body, falls to the catch and is reported as a network
                            // failure.
                            String strRes = response.body().string();
                            Log.e("su", strRes);
                            ReBean reBean = new Gson().fromJson(strRes, ReBean.class);
                            // Both 200 and 201 count as success, and only then are the response's
                            // session cookies stored for later calls such as inspectToken. Success
                            // passes the localized net_success text, not the response data.
                            if (reBean.getStatus() == 200 || reBean.getStatus() == 201) {
                                SessionUtil.saveSession(response);
                                requestBack.requestSuccessBack(NetInterface.getContext().getString(R.string.net_success));
                            } else {
                                // Any other status is passed to the inherited reqFail together
                                // with the same requestBack.
                                reqFail(reBean.getStatus(), requestBack);
                            }
                        } catch (Exception e) {
                            Log.e("sjty net", e.getMessage(), e);
                            requestBack.requestErrorBack(NetInterface.getContext().getString(R.string.net_on_failure));
                        }
                    }
                });
            }
        });
    }

    /**
     * 登录和注册
     * 用密码登录
     */
    public void loginWithPwd(final String contactKey
            , final String password, final AbsRequestBack<String> requestBack) {
        Log.v("DESC", "账号密码登录");
        // Same flow as the code login, but with the fixed fields contactKey, productId and
        // password and no optional ones; the response is handled the same way.
        final Map<String, String> map = new TreeMap<>();
        map.put("contactKey", contactKey);
        map.put("productId", NetInterface.getProductId());
        map.put("password", password);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkhttpUtil.okHttpPost("https://api.vendor.example/sjtyApi/app/login", map, null, new CallBackUtil.CallBackDefault() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.e("fail", e.toString());
                        requestBack.requestErrorBack(NetInterface.getContext().getString(R.string.net_on_failure));
                    }

                    @Override
                    public void onResponse(Response response) {
                        try {
                            String strRes = response.body().string();
                            Log.e("su", strRes);
                            ReBean reBean = new Gson().fromJson(strRes, ReBean.class);
                            if (reBean.getStatus() == 200 || reBean.getStatus() == 201) {
                                SessionUtil.saveSession(response);
                                requestBack.requestSuccessBack(NetInterface.getContext().getString(R.string.net_success));
                            } else {
                                reqFail(reBean.getStatus(), requestBack);
                            }
                        } catch (Exception e) {
                            Log.e("sjty net", e.getMessage(), e);
                            requestBack.requestErrorBack(NetInterface.getContext().getString(R.string.net_on_failure));
                        }
                    }
                });
            }
        });

    }

    /**
     * 获取验证码
     * 这里有默认的频繁请求时间
     */
    public void getCode(String contactKey, AbsRequestBack<String> requestBack) {
        // Delegates with a 60-second minimum interval between code requests.
        getCode(contactKey, 60, requestBack);
    }

    /**
     * 获取验证码
     * 这里有默认的频繁请求时间
     *
     * @param loopSecond 两次请求的最短间隔（秒）
     */
    public void getCode(final String contactKey, final int loopSecond, final AbsRequestBack<String> requestBack) {
        Log.v("DESC", "获取验证码\n" +
                "contactKey 邮箱或电话");

        // Example: with loopSecond 60 the window is 60000 ms. A call 30000 ms after the last
        // accepted one gives 30000 < 60000, so it is rejected through requestBussFailBack with the
        // frequent_operation text and no request is sent.
        if ((System.currentTimeMillis() - getCodeTime) < (loopSecond * 1000)) {
            requestBack.requestBussFailBack(NetInterface.getContext().getString(R.string.frequent_operation));
            return;
        }

        // The timestamp is taken before sending, so a request that later fails still blocks
        // retries until the interval has passed.
        getCodeTime = System.currentTimeMillis();
        //参数
        final Map<String, String> map = new HashMap<>();
        map.put("contactKey", contactKey);
        map.put("productId", NetInterface.getProductId());
        // The language is the device locale's language code, while simulation is always sent as
        // "0".
        map.put("language", Locale.getDefault().getLanguage());
        map.put("simulation", "0");

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkhttpUtil.okHttpPost("https://api.vendor.example/sjtyApi/app/sendCode_1", map, null, new CallBackUtil.CallBackDefault() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        requestBack.requestErrorBack(NetInterface.getContext().getString(R.string.net_on_failure));
                    }

                    @Override
                    public void onResponse(Response response) {
                        try {
                            String strRes = response.body().string();
                            Log.e("code", strRes);
                            ReBean reBean = new Gson().fromJson(strRes, ReBean.class);
                            if (reBean.getStatus() == 200 || reBean.getStatus() == 201) {
                                // The session from the code request is saved here, and regWithAll
                                // later checks for it before registering.
                                SessionUtil.saveSession(response);
                                requestBack.requestSuccessBack(NetInterface.getContext().getString(R.string.net_success));
                            } else {
                                reqFail(reBean.getStatus(), requestBack);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestBack.requestErrorBack(NetInterface.getContext().getString(R.string.net_on_failure));
                        }
                    }
                });
            }
        });

    }

    /**
     * 重置密码
     * 只有配置好的产品才能用
     */
    public void resetPwdByContactKey(String contactKey, AbsRequestBack<JsonElement> requestBack) {
        Log.v("DESC", "重置密码\n只有配置好的产品才能用");
        Map<String, String> map = new HashMap<>();
        map.put("contactKey", contactKey);
        map.put("productId", NetInterface.getProductId());
        // Unlike getCode, the language here is fixed to en_US rather than taken from the device
        // locale.
        map.put("language", "en_US");
        map.put("simulation", "0");

        postForData("https://api.vendor.example/sjtyApi/app/resetPwdByContactKey", map, null, requestBack);
    }

    //注册

    /**
     * 全用户信息的注册
     */
    public void regWithAll(ClientUserLoginVo clientUserLoginVo, AbsRequestBack<JsonElement> requestBack) {
        Log.v("DESC", "全用户信息的注册");
        // Registration requires the session saved by an earlier code request. Without it, or
        // without a code, a toast is shown and the method returns without calling requestBack.
        if (SessionUtil.getCookie() == null) {
            Toast.makeText(NetInterface.getContext(), R.string.net_need_fisrt_code, Toast.LENGTH_LONG).show();
            return;
        }

        if (clientUserLoginVo.code == null) {
            Toast.makeText(NetInterface.getContext(), R.string.net_need_input_code, Toast.LENGTH_LONG).show();

            return;
        }

        // productId is always overwritten with the configured product before the object is turned
        // into params and posted as JSON.
        clientUserLoginVo.productId = NetInterface.getProductId();

        postJsonForData("https://api.vendor.example/sjtyApi/app/registerWithAll", clientUserLoginVo.getParamsMap(), null, requestBack);
    }

    /**
     * 账号密码验证码验证用户注册
     */
    public void regPassAndCode(String contactKey, String password, String code, AbsRequestBack<JsonElement> requestBack) {
        Log.v("DESC", "账号密码验证码用户注册");

        Map<String, String> map = new HashMap<>();
        map.put("contactKey", contactKey);
        map.put("productId", NetInterface.getProductId());
        map.put("password", password);
        map.put("code", code);
        // Uses the plain form post, unlike regWithAll, which posts a JSON body.
        postForData("https://api.vendor.example/sjtyApi/app/register", map, null, requestBack);
    }

    /**
     * 修改邮箱或者电话号码
     */
    public void updatePhoneEmailByCode(String contactKey, String code, AbsRequestBack<JsonElement> requestBack) {
        Log.v("DESC", "修改邮箱或者电话号码");

        Map<String, String> map = new HashMap<>();
        map.put("contactKey", contactKey);
        map.put("productId", NetInterface.getProductId());
        map.put("code", code);
        postForData("https://api.vendor.example/sjtyApi/app/updatePhoneOrEmailByCode", map, null, requestBack);
    }

    /**
     * 用code修改密码
     */
    public void passwordReset(String contactKey, String newPwd, String code, AbsRequestBack<JsonElement> requestBack) {
        Log.v("DESC", "用code修改密码");

        Map<String, String> map = new HashMap<>();
        map.put("contactKey", contactKey);
        map.put("productId", NetInterface.getProductId());
        map.put("newPwd", newPwd);
        map.put("code", code);
        postForData("https://api.vendor.example/sjtyApi/app/updatePwdByCode", map, null, requestBack);
    }

    //第三方登录

    /**
     * 第三方登录
     * 填入了电话号码或者邮箱会合并账号
     *
     * @param tripartiteLoginKey    第三方数据标识
     * @param name                  名字
     * @param tripartiteLoginType   第三方类型
     */
    @Deprecated
    public void loginWithTripartite(String tripartiteLoginKey, String name, String tripartiteLoginType, AbsRequestBack requestBack) {
        Log.v("DESC", "第三方登录\n填入了电话号码或者邮箱会合并账号");

        // Wraps the three values into a ClientUserLoginVo and defers to the object overload. The
        // object's other fields keep their defaults.
        ClientUserLoginVo clientUserLoginVo = new ClientUserLoginVo();
        clientUserLoginVo.name = name;
        clientUserLoginVo.tripartiteLoginType = tripartiteLoginType;
        clientUserLoginVo.tripartiteLoginKey = tripartiteLoginKey;


        loginWithTripartite(clientUserLoginVo, requestBack);
    }

    /**
     * 第三方登录
     * 填入了电话号码或者邮箱会合并账号
     */
    public void loginWithTripartite(final ClientUserLoginVo clientUserLoginVo, final AbsRequestBack requestBack) {
        Log.v("DESC", "第三方登录\n填入了电话号码或者邮箱会合并账号");

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The whole object is serialized with ReBean.getDateGson and sent as a JSON body.
                // The reply is handled as in the other login calls, saving the session on status
                // 200 or 201.
                OkhttpUtil.okHttpPostJson("https://api.vendor.example/sjtyApi/app/loginWithTripartite",
                        ReBean.getDateGson().toJson(clientUserLoginVo),
                        null, new CallBackUtil.CallBackDefault() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                requestBack.requestErrorBack(NetInterface.getContext().getString(R.string.net_on_failure));

                            }

                            @Override
                            public void onResponse(Response response) {
                                try {
                                    String strRes = response.body().string();
                                    Log.e("code", strRes);
                                    ReBean reBean = new Gson().fromJson(strRes, ReBean.class);
                                    if (reBean.getStatus() == 200 || reBean.getStatus() == 201) {
                                        SessionUtil.saveSession(response);
                                        requestBack.requestSuccessBack(NetInterface.getContext().getString(R.string.net_success));
                                    } else {
                                        reqFail(reBean.getStatus(), requestBack);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    requestBack.requestErrorBack(NetInterface.getContext().getString(R.string.net_on_failure));
                                }
                            }
                        });
            }
        });
    }

    /**
     * 推出登录
     * 上报日志
     * 移除SESSIOn（应该调用退出接口）
     * 退出到登录界面
     */
    public void loginOut() {
        Log.v("DESC", "推出登录\n" +
                "上报日志\n" +
                "移除SESSIOn（应该调用退出接口）\n" +
                "退出到登录界面");
        // A usage log is added first, then the local session is removed and the app is sent to the
        // relogin screen. No logout request is sent to the server here.
        UseLogUtil.addUseLog();
        SessionUtil.remove();
        ContextUtil.goRelogin();
    }
}
