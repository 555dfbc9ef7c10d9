/*
 * Two logging entry points with empty bodies, so calls produce no output.
 */
package com.evrolia.gxdd.base.util;

public class LogUtils {
    public static void print(String content) {
    }

    public static void printWithTag(String tag, String content) {
    }
}
