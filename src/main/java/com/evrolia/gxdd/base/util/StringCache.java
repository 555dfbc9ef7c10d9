/*
 * Holds a growable list of strings, usually through the shared instance from getInstance; the
 * public constructor can still create separate lists.
 */
package com.evrolia.gxdd.base.util;

import java.util.ArrayList;
import java.util.List;

public class StringCache {

    private static final StringCache instance = new StringCache();

    private List<String> items;

    //获取单例
    public static StringCache getInstance() {
        return instance;
    }

    public StringCache() {
        items = new ArrayList<String>();
    }

    /**
     * Returns the live list, so changes made by callers affect the cache.
     */
    public List<String> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
    }

    public void add(String key) {
        items.add(key);
    }
}
