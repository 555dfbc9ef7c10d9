/*
 * Routes Android logcat output through one static switch, enabled, which every method checks
 * before writing. logLong splits long messages into pieces so that each piece fits in one log
 * entry.
 */
package com.evrolia.gxdd.widget;

import android.util.Log;

public class DebugLog {

    public static boolean enabled = true;

    public static void info(String tag, String info){
        if (enabled){
            Log.i(tag, info);
        }
    }

    public static void error(String info){
        if (enabled){
            Log.e("why", info);
        }
    }

    public static void logLong(String msg) {
        if (enabled) {
            // Messages of 4000 chars or fewer go out whole. A 9000-char message is written as the
            // chunks 0–4000, 4000–8000 and 8000–9000.
            if (msg.length() > 4000) {
                for (int i = 0; i < msg.length(); i += 4000) {
                    if (i + 4000 < msg.length())
                        logWithTag("why", msg.substring(i, i + 4000));
                    else
                        logWithTag("why", msg.substring(i, msg.length()));
                }
            } else {
                logWithTag("why", msg);
            }
        }
    }
    public static void logWithTag(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
