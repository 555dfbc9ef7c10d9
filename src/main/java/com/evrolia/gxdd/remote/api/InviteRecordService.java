/*
 * Fetches one page of the user's invite records from a single endpoint. The reply's "msg" is
 * handed to the caller either as a parsed list of raw maps or as null when it holds no records.
 * The Context is used only to toast a failed status.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class InviteRecordService {
    private Context context;

    public InviteRecordService(Context context) {
        this.context = context;
    }

    //邀好友记录
    public void loadInviteRecord(int pg, final DataCallback callback) {
        final Map<String, String> params = new HashMap<>();
        // The int page number is sent as its decimal string, so 3 becomes "3".
        params.put("pg", "" + pg);
        ApiClient.postForm(params, "huhuapi/activity/inviteRecord.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadGiftRecord:" + e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadGiftRecord:" + response.toString());
                Map<String, Object> data = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
                });
                // A "false" status only toasts the server msg. The callback is not called, so
                // callers get no reply in that case.
                if (data.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, data.get("msg").toString());
                } else {
                    String msg = data.get("msg").toString();
                    // An empty msg or "[]" yields a Payload whose data is null, so callers must
                    // check for null instead of expecting an empty list.
                    if (msg == null || TextUtils.isEmpty(msg) || msg.equals("[]")) {
                        callback.onSuccess(new Payload("Completion", null));
                    } else {
                        // Any other msg must be a JSON array of objects, each becoming a raw map.
                        ArrayList<HashMap<String, Object>> resultArray = JSON.parseObject(msg, new TypeReference<ArrayList<HashMap<String, Object>>>() {
                        });
                        callback.onSuccess(new Payload("Completion", resultArray));
                    }
                }
            }
        });
    }
}
