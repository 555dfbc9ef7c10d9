/*
 * Converts a string to the type of the given default (Integer, Double or Float), returning the
 * default when the string is null, empty or cannot be parsed.
 */
package com.evrolia.gxdd.base.util;

import android.text.TextUtils;

/**
 * 数据转换工具
 * 统一数据转换时异常处理
 */
public class TypeParser {

    public static <T> T parseOrDefault(String value, T defaultValue) {
        if (value != null && !TextUtils.isEmpty(value)) {
            try {
                if (defaultValue instanceof Integer) {
                    // Text from the first dot onward is dropped before parsing as Integer, so
                    // "12.7" gives 12 (truncated, not rounded), while "1e3" fails and returns the
                    // default.
                    if (value.contains(".")) {
                        @SuppressWarnings("unchecked")
                        T result = (T) Integer.valueOf(value.substring(0,
                                value.indexOf(".")));
                        return result;
                    } else {
                        @SuppressWarnings("unchecked")
                        T result = (T) Integer.valueOf(value);
                        return result;
                    }
                } else if (defaultValue instanceof Double) {
                    @SuppressWarnings("unchecked")
                    T result = (T) Double.valueOf(value);
                    return result;
                } else if (defaultValue instanceof Float) {
                    @SuppressWarnings("unchecked")
                    T result = (T) Float.valueOf(value);
                    return result;
                }
            } catch (NumberFormatException e) {
                // 解析失败时返回默认值
            }
        }
        // Also reached for any other default type, such as Long, which comes back unchanged
        // without parsing.
        return defaultValue;
    }
}
