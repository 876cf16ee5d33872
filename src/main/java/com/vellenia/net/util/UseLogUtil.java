/*
 * Reports one usage record by form POST with the product ID, the app version and, when
 * LocationUtil returns a location, its latitude and longitude. The reply and any failure are only
 * logged.
 */
package com.vellenia.net.util;

import android.util.Log;

import com.vellenia.net.NetInterface;
import com.vellenia.net.okHttp.CallBackUtil;
import com.vellenia.net.okHttp.OkhttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 上报使用日志
 */
public class UseLogUtil {

    public static final String ADD_USE_LOG = "https://api.vendor.example/sjtyApi/app/addUseLog";

    /**
     * 上报一条使用日志：产品、版本、位置（有的话）
     */
    public static void addUseLog() {
        Map<String, String> map = new HashMap<>();
        map.put("productId", NetInterface.getProductId());
        map.put("version", ContextUtil.getAppVersion());
        LocationUtil location = LocationUtil.getLocation();
        // Without a location, the record is sent without the coordinate fields.
        if (location != null) {
            map.put("latitude", location.getLatitude());
            map.put("longitude", location.getLongitude());
        }
        // Sent with no headers and a plain string callback, so the reply is not parsed as a ReBean
        // and no AbsRequestBack handling applies.
        OkhttpUtil.okHttpPost(ADD_USE_LOG, map, null, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.e("UseLog", "上报日志失败：" + e);
            }

            @Override
            public void onResponse(String response) {
                Log.v("UseLog", response);
            }
        });
    }
}
