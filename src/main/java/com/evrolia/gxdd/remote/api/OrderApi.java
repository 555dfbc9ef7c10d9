/*
 * Posts a payment-status filter to the order endpoint and turns the JSON reply into a list of
 * order maps. The reply is read as a map of "status" plus "msg". Transport failures, a "false"
 * status and an empty list reach the caller through onError, and any other list arrives through
 * onSuccess.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.widget.DebugLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class OrderApi {
    public OrderApi(Context context) {
    }

    public void loadShopedProgram(String pay_status, final DataCallback dataCallback){
        Map<String, String> params=new HashMap<>();
        params.put("pay_status",pay_status);
        ApiClient.postForm(params,"huhuapi/center/myOrder.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DebugLog.logLong("====loadShopedProgram:"+e.toString());
                dataCallback.onError(e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                DebugLog.logLong("====loadShopedProgram:"+response.toString());
                try{
                    // The status test compares toString() with "false", so both a JSON boolean
                    // false and the string "false" count as failure, while true falls through.
                    HashMap<String, Object> result=JSON.parseObject(response,new TypeReference<HashMap<String, Object>>(){});
                    // A "false" status is reported through onError with the server's message.
                    if (result.get("status").toString().equals("false")) {
                        dataCallback.onError(String.valueOf(result.get("msg")));
                        return;
                    }
                    // An empty order array reaches the caller as onError with an empty message,
                    // not as onSuccess with an empty list.
                    if(result.get("msg").toString().equals("[]"))
                        dataCallback.onError("");
                    else {
                        // After the first parse, "msg" is a nested JSON value whose toString() is
                        // JSON text again, so reparsing yields typed maps; for example msg
                        // [{"id":1},{"id":2}] gives a two-entry list.
                        ArrayList<HashMap<String, Object>> msg = JSON.parseObject(result.get("msg").toString(),
                                new TypeReference<ArrayList<HashMap<String, Object>>>() {
                                });
                        dataCallback.onSuccess(new Payload("loadShopedProgram",msg));
                    }
                }catch (Exception e){
                }
            }
        });
    }
}
