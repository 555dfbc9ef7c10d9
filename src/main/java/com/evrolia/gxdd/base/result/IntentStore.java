/*
 * Keeps objects in one static string-keyed map shared across the app, created on the first put;
 * before that, every getter returns null or false. One story-list key is filtered on put and
 * another on getList, keeping only maps whose is_put_on is "1". remove deletes every entry whose
 * key prefix before the first "-" equals the given name.
 */
package com.evrolia.gxdd.base.result;

import com.evrolia.gxdd.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Intent传递实体工具类
 *
 */
public class IntentStore {
    public static Map<String, Object> store;

    //过滤
    public static ArrayList<HashMap<String,Object>> filterPutOn(Object obj){
        ArrayList<HashMap<String,Object>> list2 = null;
        // A null input returns null, not an empty list.
        if (obj==null){
            return list2;
        }
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String,Object>> list = (ArrayList<HashMap<String,Object>>) obj;
        list2 = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            HashMap<String,Object> map = list.get(i);
            // A missing is_put_on counts as "0", so such maps are dropped.
            String is_put_on= map.get("is_put_on")==null?"0":map.get("is_put_on").toString();
            if (is_put_on.equals("1")){
                list2.add(map);
            }
        }
        return list2;
    }

    public static List<HashMap<String,Object>> getList(String key) {
        List<HashMap<String,Object>> list = null;
        if (store != null) {
            // The cast is unchecked, so a value of another type stored under this key throws once
            // it is used as a list.
            list = (List<HashMap<String,Object>>) store.get(key);
        }
        if (key.equals("StoryActivity-storyList----")){
            return filterPutOn(list);
        }
        return list;
    }

    public static HashMap<String, Object> getMap(String key) {
        if (store != null) {
            return (HashMap<String, Object>) store.get(key);
        }
        return null;
    }

    public static boolean has(String key) {
        if (store != null) {
            return store.containsKey(key);
        }
        return false;
    }

    public static void put(String key, Object value) {
        if (store == null) {
            store = new HashMap<String, Object>();
        }
        if (key.equals("StoryActivity-storyList---")){//数据过滤（针对专辑列表数据中的未上架单集的过滤）
            // filterPutOn casts the value to an ArrayList of maps, so this key must be stored with
            // that type or put throws.
            store.put(key, filterPutOn(value));
        }else {
            store.put(key, value);
        }
    }

    public static void remove(String key) {
        if (store != null) {
            Iterator<String> iterator = store.keySet().iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                int red=s.indexOf("-");
                // remove("StoryActivity") drops "StoryActivity-storyList---" and any other key
                // starting "StoryActivity-". Every stored key must contain "-", because indexOf
                // otherwise returns -1 and substring throws.
                if (s.substring(0, red).equals(key)) {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // looping over the key set.
                    iterator.remove();
                    LogUtil.logLong("-----------删除Intent成功");
                }
            }
        }
    }

}
