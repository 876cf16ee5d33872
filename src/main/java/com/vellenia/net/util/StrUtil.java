/*
 * Treats null, empty and whitespace-only strings alike as blank.
 */
package com.vellenia.net.util;

public class StrUtil {

    /**
     * null、空字符串或只有空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
