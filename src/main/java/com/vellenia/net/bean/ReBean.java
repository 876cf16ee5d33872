/*
 * Gson target for the server's status, msg and data envelope. Data stays a raw JsonElement so
 * callers decode it later, for example with getPage for paged lists.
 */
package com.vellenia.net.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 服务器返回的统一结构：{"status":200,"msg":"...","data":...}
 */
public class ReBean {

    private int status;
    private String msg;
    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * 带日期格式的Gson
     */
    public static Gson getDateGson() {
        // A new Gson is built on each call, and dates are read and written in the yyyy-MM-dd
        // HH:mm:ss pattern.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    /**
     * 把分页数据解析为Page
     */
    public static <T> Page<T> getPage(JsonElement data, Class<T> clazz) {
        // Builds the type Page of clazz at run time, because without it the erased T would leave
        // records as generic maps.
        return getDateGson().fromJson(data, TypeToken.getParameterized(Page.class, clazz).getType());
    }

    /**
     * 分页数据：{"records":[...],"total":0,...}
     */
    public static class Page<T> {
        private List<T> records;

        public List<T> getRecords() {
            return records;
        }
    }
}
