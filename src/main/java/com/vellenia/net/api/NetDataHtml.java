/*
 * Fetches the operation manual, privacy policy and user agreement for the configured product. Each
 * method builds the same two query fields, productId and the device locale's language code. It
 * then issues an inherited getForData GET to one of the URL constants below, returning the JSON
 * through the supplied callback.
 */
package com.vellenia.net.api;

import android.util.Log;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetData;
import com.vellenia.net.NetInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NetDataHtml extends NetData {

    /**
     * 操作手册
     */
    public void getProcedures(AbsRequestBack<JsonElement> back) {
        Log.v("DESC", "操作手册");
        Map<String, String> map = new HashMap<>();
        map.put("productId", NetInterface.getProductId());
        // lang is read from the device locale at call time, so the requested document language
        // follows the current system setting.
        map.put("lang", Locale.getDefault().getLanguage());
        getForData(GET_PROCEDURES, map, null, back);
    }



    /**
     * 隐私政策
     */
    public void getPrivacyPolicy(AbsRequestBack<JsonElement> back) {
        Log.v("DESC", "隐私政策");
        Map<String, String> map = new HashMap<>();
        map.put("productId", NetInterface.getProductId());
        map.put("lang", Locale.getDefault().getLanguage());
        getForData(GET_PRIVACY_POLICY, map, null, back);
    }



    /**
     * 用户协议
     */
    public void getProtocol(AbsRequestBack<JsonElement> back) {
        Log.v("DESC", "用户协议");
        Map<String, String> map = new HashMap<>();
        map.put("productId", NetInterface.getProductId());
        map.put("lang", Locale.getDefault().getLanguage());
        getForData(GET_PROTOCOL, map, null, back);
    }

    /**
     * These static final constants are read by the methods above at call time, so declaring them
     * after the methods does not matter.
     */
    public static final String GET_PROCEDURES = "https://api.vendor.example//sjtyApi/app/html/getProcedures";
    public static final String GET_PRIVACY_POLICY = "https://api.vendor.example//sjtyApi/app/html/getPrivacyPolicy";
    public static final String GET_PROTOCOL = "https://api.vendor.example//sjtyApi/app/html/getProtocol";
}
