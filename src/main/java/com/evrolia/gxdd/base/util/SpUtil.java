/*
 * Reads and writes single values in the private SharedPreferences file "sign". The typed getter or
 * putter is chosen from the runtime class of the default or stored value, which may be String,
 * Integer, Boolean, Float or Long.
 */
package com.evrolia.gxdd.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {


    public static Object getPreference(Context context, String key, Object defValue) {
        // defValue must be non-null because its class picks the getter. An unsupported type, or a
        // stored value of a different type, yields null.
        String type = defValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("sign", context.MODE_PRIVATE);
        Object value = null;
        try {
            if ("String".equals(type)) {
                value = sp.getString(key, (String) defValue);
            } else if ("Integer".equals(type)) {
                value = sp.getInt(key, (Integer) defValue);
            } else if ("Boolean".equals(type)) {
                value = sp.getBoolean(key, (Boolean) defValue);
            } else if ("Float".equals(type)) {
                value = sp.getFloat(key, (Float) defValue);
            } else if ("Long".equals(type)) {
                value = sp.getLong(key, (Long) defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void putPreference(Context context, String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("sign", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // An unsupported type writes nothing, but the editor is still committed.
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }
}
