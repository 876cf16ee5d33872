/*
 * Collects login or registration fields and turns them into request parameters, leaving out any
 * field that is null.
 */
package com.vellenia.net.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册、第三方登录时提交的用户信息
 */
public class ClientUserLoginVo {

    public String code;
    public String productId;
    public String name;
    public String tripartiteLoginType;
    public String tripartiteLoginKey;

    /**
     * 有值的字段作为请求参数
     */
    public Map<String, String> getParamsMap() {
        Map<String, String> map = new HashMap<>();
        put(map, "code", code);
        put(map, "productId", productId);
        put(map, "name", name);
        put(map, "tripartiteLoginType", tripartiteLoginType);
        put(map, "tripartiteLoginKey", tripartiteLoginKey);
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        // Only null is dropped and an empty string is still sent, so a value with all five fields
        // null yields an empty map.
        if (value != null) {
            map.put(key, value);
        }
    }
}
