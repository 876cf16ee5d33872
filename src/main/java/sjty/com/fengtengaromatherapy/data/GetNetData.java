/*
 * Requests sleep-aid topics from a remote API with a signed query. getXimalayaSleepTopics joins
 * the app key, Android ID, a random nonce, the current time and the stored third-party uid and
 * token into one parameter string. It Base64-encodes that string, signs it with HMAC-SHA1 keyed by
 * APP_SCERET and turns the HMAC into an MD5 hex signature. The parameter string and signature both
 * go into the URL sent through OkhttpUtil.okHttpPostJson, and the response is only logged.
 */
package sjty.com.fengtengaromatherapy.data;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.vellenia.net.okHttp.CallBackUtil;
import com.vellenia.net.okHttp.OkhttpUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;

import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

public class GetNetData {
    /**
     * Used by the request method and getAndroidId; the static helpers need no instance.
     */
    private Context mContext;

    public GetNetData(Context context) {
        mContext = context;
    }

    /**
     * APP_KEY and APP_SCERET also configure CommonRequest in App.onCreate; here APP_SCERET is the
     * HMAC key for the request signature.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SCERET = "YOUR_APP_SECRET";


    /**
     * 获取助眠专辑
     *
     * @throws Exception
     */
    public void getXimalayaSleepTopics() throws Exception {
        // The signature is computed over baseString exactly as built here, in this key order and
        // without URL encoding, and that same string goes into the URL, so the two must always
        // change together.
        String androidId = getAndroidId(mContext);
        // 16 random characters give each request a different nonce.
        String nonce = getRandomString(16);
        long timeMillis = System.currentTimeMillis();
        String thirdUid = SharedPreferencesUtil.getString(mContext, "thirdUid");
        String thirdToken = SharedPreferencesUtil.getString(mContext, "thirdToken");
        String baseString = "app_key=" + APP_KEY
                + "&device_id=" + androidId
                + "&grant_type=token_exchange"
                + "&nonce=" + nonce
                + "&timestamp=" + timeMillis
                + "&third_uid=" + thirdUid
                + "&third_token=" + thirdToken;
        try {
            // Steps: Base64 of the parameter string, HMAC-SHA1 of that with APP_SCERET (20 bytes),
            // then MD5 of the HMAC as 32 lowercase hex characters. java.util.Base64 exists on
            // Android only from API 26.
            String basedata = Base64.getEncoder().encodeToString(baseString.getBytes()); //java8编码
            byte[] b = hmacSha1(basedata, APP_SCERET); // APP_SCERET为请求秘钥
            String sig = getMD5String(b);

            Map<String, String> params = new HashMap<>();
            params.put("client_id", APP_KEY);
            params.put("device_id", androidId);
            params.put("grant_type", "token_exchange");
            params.put("nonce", nonce);
            params.put("timestamp", timeMillis + "");
            params.put("third_uid", thirdUid);
            params.put("third_token", thirdToken);
            params.put("sig", sig);

            String url = "https://api.ximalaya.com/assisted_sleep/topics?" + baseString + "&sig=" + sig;
            // The response is only logged and failures only printed; nothing is returned, so the
            // caller learns of errors only when they occur before the request is sent.
            OkhttpUtil.okHttpPostJson(url, null, null, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    Log.e("success", response);
                }
            });

        } catch (Exception e) {
            // Exceptions from signing are printed and then rethrown to the caller.
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Returns Settings.Secure.ANDROID_ID, which is sent as device_id and also included in the
     * signed string.
     */
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Each character is picked uniformly from the 62 letters and digits by nextInt(62); a length
     * of 0 gives an empty string.
     */
    public static String getRandomString(int length) {

        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        Random random = new Random();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }

        return sb.toString();
    }

    /**
     * The key bytes use the platform default charset while the value is encoded as UTF-8;
     * HMAC-SHA1 yields 20 bytes.
     */
    public static byte[] hmacSha1(String value, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        byte[] keyBytes = key.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = null;
        try {
            rawHmac = mac.doFinal(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return rawHmac;
    }


    /**
     * Hashes the given bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters.
     */
    public static String getMD5String(byte[] bytes) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println("MD5FileUtil messagedigest初始化失败");
            e.printStackTrace();
        }
        messageDigest.update(bytes);
        return bufferToHex(messageDigest.digest());
    }

    private static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * Converts n bytes starting at index m, two characters per byte, high nibble first. The masks
     * undo sign extension: byte 0xAB (-85) gives (0xA0 >> 4) = 10, that is 'a', then 0x0B, that is
     * 'b'.
     */
    private static String bufferToHex(byte bytes[], int m, int n) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            char c0 = hexDigits[(bytes[l] & 0xf0) >> 4];// 取字节中高 4 位的数字转换
            char c1 = hexDigits[bytes[l] & 0xf];// 取字节中低 4 位的数字转换
            stringbuffer.append(c0);
            stringbuffer.append(c1);
        }
        return stringbuffer.toString();
    }

}
