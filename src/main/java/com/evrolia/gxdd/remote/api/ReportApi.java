/*
 * Submits a user report as a form post through ApiClient and turns the server's JSON reply into a
 * DataCallback result. A transport failure or a status of "false" goes to onError, and any other
 * reply goes to onSuccess with the reply's msg value.
 */
package com.evrolia.gxdd.remote.api;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ReportApi {

    /**
     * The endpoint is posted to without waiting, so callback runs later from the HTTP callback and
     * never before this method returns.
     */
    public void submitReport(String type, String content, String phone, DataCallback callback) {
        // The form keys do not match the parameter names: type goes under "cate_id" and phone
        // under "content".
        Map map = new HashMap();
        map.put("cate_id", type);
        map.put("reason", content);
        map.put("content", phone);
        ApiClient.postForm(map, "huhuapi/helper/saveReport.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====submitReport:" + e.toString());
                // Only the exception's message is passed on, and Exception.getMessage may be null.
                callback.onError(e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====submitReport:" + response);
                Map<String, Object> result = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {});
                // Status is compared as text, so a JSON boolean false and the string "false" both
                // count as failure.
                if (result.get("status").toString().equals("false")) {
                    callback.onError(result.get("msg").toString());
                } else {
                    // The success payload is tagged "submitReport" and carries msg as parsed,
                    // whatever its JSON type.
                    callback.onSuccess(new Payload("submitReport", result.get("msg")));
                }
            }
        });
    }
}
