/*
 * Joins map entries in the map's own iteration order as key=value pairs separated by &.
 */
package com.evrolia.gxdd.wxapi;

import java.util.Map;

/**
 * 按 Map 的顺序拼成 "k=v&k2=v2"（签名用，调用方传 TreeMap 即按键排序）
 */
public class ParamJoiner {

    public static String join(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Adds & only between pairs; an empty map gives an empty string.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Keys and values are appended as plain text without URL encoding, and a null value
            // appears as null. For example, a=1 and b=2 give a=1&b=2.
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
