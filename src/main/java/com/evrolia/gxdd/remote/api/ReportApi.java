package com.evrolia.gxdd.remote.api;

import java.util.HashMap;
import java.util.Map;

import com.evrolia.gxdd.api.DataCallback;

/**
 * Collects the report fields.
 */
public class ReportApi {

    public void submitReport(String type, String content, String phone, DataCallback callback) {
        // The form keys do not match the parameter names: type goes under "cate_id" and phone
        // under "content". The map is never sent and the callback is never called.
        Map map = new HashMap();
        map.put("cate_id", type);
        map.put("reason", content);
        map.put("content", phone);
        
    }
}
