/*
 * All values live in one in-memory map guarded by the object's lock. put and remove rewrite the
 * whole file each time and keep only Serializable entries, so other values last only as long as
 * the process. The constructor reads the file once; a missing or unreadable file leaves the map
 * empty. The many getters are aliases that all go through getAsObject and convert from there.
 */
package com.evrolia.gxdd.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's key-value cache (BaseApp.cache). One store behind every put/get name; values that are
 * Serializable are also written to a file in the app's storage and read back on the next start.
 */
public class CacheManager {
    private final File file;
    private final HashMap<String, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public CacheManager(Context context) {
        // A fixed name under getFilesDir, so every CacheManager in the app reads and writes the
        // same file.
        file = new File(context.getFilesDir(), "cache_manager");
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // The unchecked cast expects the map that save() wrote; any error, such as a
                // stored class that no longer deserializes, is logged and the cache starts empty.
                values.putAll((Map<String, Object>) in.readObject());
            } catch (Exception e) {
                LogUtil.logError("CacheManager: " + e);
            }
        }
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
        // Saving on every write keeps the file current at the cost of rewriting it whole each
        // time; save runs while this method holds the lock.
        save();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    public synchronized Object getAsObject(String key) {
        return values.get(key);
    }

    public Object getObject(String key) {
        return getAsObject(key);
    }

    public Object get(String key) {
        return getAsObject(key);
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        // A value that is not a string comes back through toString, e.g. an Integer 5 gives "5".
        return value == null ? null : value.toString();
    }

    public String getString(String key) {
        return getAsString(key);
    }

    /** A stored JSONObject as it is; a map or a JSON text is turned into one; null if absent. */
    public org.json.JSONObject getAsJSONObject(String key) {
        Object value = getAsObject(key);
        // A missing key reaches the cast as null and returns null.
        if (value == null || value instanceof org.json.JSONObject) {
            return (org.json.JSONObject) value;
        }
        try {
            if (value instanceof Map) {
                // A Map is converted entry by entry; any other value is parsed as JSON text, so
                // "{\"a\":1}" works while "abc" fails, is logged and returns null.
                return new org.json.JSONObject((Map<?, ?>) value);
            }
            return new org.json.JSONObject(value.toString());
        } catch (Exception e) {
            LogUtil.logError("CacheManager: " + e);
            return null;
        }
    }

    public org.json.JSONObject getJSONObject(String key) {
        return getAsJSONObject(key);
    }

    /** The stored number, or 0 if absent or not a number. */
    public int getInt(String key) {
        Object value = getAsObject(key);
        try {
            // Parses the string form: "42" gives 42, while "4.2" or a number beyond the int range
            // gives 0.
            return value == null ? 0 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized Object remove(String key) {
        Object value = values.remove(key);
        save();
        return value;
    }

    /**
     * Runs only from put or remove, which hold the lock. Values that are not Serializable are left
     * out of the file but stay in memory; a write error is logged and the in-memory map is
     * unaffected.
     */
    private void save() {
        HashMap<String, Object> kept = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof Serializable) {
                kept.put(entry.getKey(), entry.getValue());
            }
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(kept);
        } catch (Exception e) {
            LogUtil.logError("CacheManager: " + e);
        }
    }
}
