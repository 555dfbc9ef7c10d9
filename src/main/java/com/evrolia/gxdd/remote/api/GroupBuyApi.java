/*
 * Asks the server whether a category takes part in a group buy and passes the outcome to a
 * DataCallback. The category id goes out through ApiClient.request, and the reply's "status" field
 * decides between onError with the "msg" text and onSuccess with "msg" parsed as a map.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class GroupBuyApi {

    /**
     * The context is not kept, so instances hold no state.
     */
    public GroupBuyApi(Context context) {
    }

    //检测是否参与拼购
    public void checkGroupBuy(String cate_id, DataCallback callback) {
        Map<String, String> _param = new HashMap<String, String>();
        _param.put("cate_id", cate_id);
        ApiClient.request(_param, "huhushare/groupbuy/checkGroupbuy.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====checkGroupbuy:" + e.toString());
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String json, int id) {
                try {
                    LogUtil.logLong("====checkGroupbuy:" + json.toString());
                    Map<String, Object> r = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                    });
                    // Only the text "false" means failure; a JSON boolean false prints as "false"
                    // too, and any other value takes the success branch.
                    if (r.get("status").toString().equals("false")) {
                        callback.onError(r.get("msg").toString());
                    } else {
                        // The "msg" value is itself a JSON object, so it is turned back into text
                        // and parsed a second time into a map.
                        HashMap<String, Object> res = JSON.parseObject(r.get("msg").toString(), new TypeReference<HashMap>() {
                        });
                        callback.onSuccess(new Payload("Completion", res));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
