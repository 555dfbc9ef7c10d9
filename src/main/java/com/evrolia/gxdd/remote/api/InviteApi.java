/*
 * Sends an activity invitation for a category and reports the outcome. On a false status the
 * server's msg text is shown as a short toast and the callback is not called. Otherwise msg, which
 * is itself a JSON object, is parsed and passed on under the tag "Completion".
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class InviteApi {

    /**
     * Held only so the response handler can show toasts.
     */
    private Context context;

    public InviteApi(Context context) {
        this.context = context;
    }

    public void sendInvite(String cate_id, DataCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("cate_id", cate_id);

        ApiClient.postForm(params, "huhuapi/activity/inviteSend.html", new StringCallback() {
            @Override
            public void onError(Call request, Exception e, int id) {
                LogUtil.logLong("====loadInvite:" + e.toString());
                // Passes getMessage, which can be null for exceptions without a message.
                callback.onError(e.getMessage());

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadInvite:" + response.toString());
                Map<String, Object> obj = JSON.parseObject(response,
                        new TypeReference<Map<String, Object>>() {
                        });

                // The response is parsed outside any try, so a body without status or msg throws
                // from this handler.
                if (obj.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, obj.get("msg").toString());
                } else {
                    // On success msg must be a JSON object; a plain text value would make this
                    // parse fail.
                    Map<String, Object> msg = JSON.parseObject(
                            obj.get("msg").toString(),
                            new TypeReference<Map<String, Object>>() {
                            });

                    callback.onSuccess(new Payload("Completion", msg));

                }

            }

        });

    }

}
