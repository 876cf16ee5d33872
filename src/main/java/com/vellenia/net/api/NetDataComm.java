/*
 * Two GET lookups of base URLs, one for web pages and one for files, each passed to the inherited
 * getForData with no parameters, with the parsed JSON delivered to the caller's requestBack.
 */
package com.vellenia.net.api;

import android.util.Log;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetData;

public class NetDataComm extends NetData {

    /**
     * 获取网页基础Url
     */
    public void getWebBaseUrl(final AbsRequestBack<JsonElement> requestBack) {
        Log.v("DESC", "获取网页基础Url");
        getForData("https://api.vendor.example/sjtyApi/app/getWebBaseUrl", null, null, requestBack);
    }

    /**
     * 获取文件基础Url
     */
    public void getWebFileBaseUrl(AbsRequestBack<JsonElement> requestBack) {
        Log.v("DESC", "获取文件基础Url");
        getForData("https://api.vendor.example/sjtyApi/app/getWebFileBaseUrl", null, null, requestBack);
    }
}
