/*
 * Thin wrappers over android.util.Log, each gated by the shared enabled flag and each ignoring
 * null messages. logError and logLong write under the fixed tag "why". logLong splits long text
 * into 4000-character pieces and passes each one to logWhy.
 */
package com.evrolia.gxdd.base.util;

import android.util.Log;

/**开启日志类
 */
public class LogUtil {
    /**
     * Global switch checked on every call; setting it to false silences all methods at once.
     */
    public static boolean enabled = true;

    public static void logInfo(String Tag, String info) {
        if (enabled) {
            if (info == null)
                return;
            Log.i(Tag, info);
        } else
            return;
    }

    public static void logError(String info) {
        if (enabled) {
            if (info == null)
                return;
            Log.e("why", info);
        } else
            return;
    }

    public static void logMessage(String TAG, String message) {
        if (enabled) {
            if (message == null)
                return;
            Log.i(TAG, message);
        } else
            return;
    }

    public static void logLong(String message) {
        if (enabled) {
            if (message == null)
                return;

            // Each piece is at most 4000 characters, so a 9000-character message goes out as
            // 0–4000, 4000–8000 and 8000–9000, with the last piece taking whatever remains.
            int max_str_length = 4000;
            if (message.length() > max_str_length) {
                for (int i_str = 0; i_str < message.length(); i_str += max_str_length) {
                    if (i_str + max_str_length < message.length()) {
                        logWhy("why", message.substring(i_str, i_str + max_str_length));
                    } else {
                        logWhy("why", message.substring(i_str, message.length()));
                    }
                }
            } else {
                logWhy("why", message);
            }
        } else {
            return;
        }
    }

    public static void logWhy(String TAG, String info) {
        if (enabled) {
            if (info == null)
                return;
            Log.i(TAG, info);
        } else
            return;
    }
}
