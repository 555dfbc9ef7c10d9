/*
 * Sends and checks phone verification codes through the backend: each method builds a form keyed
 * by "login_mobile", posts it with ApiClient.postForm, and reads the fastjson-parsed reply's
 * "status" to pick a DataCallback outcome. The text-code send and the code check share one
 * endpoint and differ only by the "type" field, 1 to send and 2 to verify. A voice-code request
 * goes to a separate endpoint and reports back only through toasts and logs. Server "msg" texts
 * are shown with the stored Context.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 短信验证码业务领域服务实现
 */
public class SmsService {

    /**
     * Used by the response handlers to show the server's "msg" text as a toast.
     */
    private Context context;

    public SmsService(Context context) {
        this.context = context;
    }

    /**
     * 验证传递过来的验证码是否正确
     *
     * @param mobile   手机号
     * @param yzm      验证码
     * @param callback 结果回调
     */
    public void verifyLoginCode(String mobile, String yzm, final DataCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_mobile", mobile);
        // Type "2" makes the shared sendSms endpoint check the supplied code, where sendLoginCode
        // sends "1" to the same path.
        params.put("type", "2");
        params.put("code", yzm);

        ApiClient.postForm(params, "huhuapi/startup/sendSms.html", new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====checkLoginYZM:" + e.toString());
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====checkLoginYZM:" + response.toString());
                try {
                    HashMap map = JSON.parseObject(response, new TypeReference<HashMap>() {
                    });
                    // The server message is toasted before the status check, so it appears on both
                    // success and failure.
                    ToastUtils.showShort(context, map.get("msg").toString());
                    // Status is compared as text, so a JSON boolean false and the string "false"
                    // both fail here, and any other value, including a missing "msg" elsewhere
                    // being absent, counts only after these lookups succeed.
                    if (map.get("status").toString().equals("false")) {
                        callback.onError("false");
                    } else {
                        callback.onSuccess(new Payload("YZM"));
                    }
                } catch (Exception e2) {
                    // A malformed reply or a missing "msg" or "status" key lands here, where only
                    // a stack trace is printed and the callback is not called.
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送手机验证码
     *
     * @param mobile   手机号
     * @param callback 结果回调
     */
    public void sendLoginCode(String mobile, final DataCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_mobile", mobile);
        params.put("type", "1");
        ApiClient.postForm(params, "huhuapi/startup/sendSms.html", new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadLoginYZM:" + e.toString());
                // Transport failures show the app-wide network message through BaseApp.context
                // before the exception text goes to the caller.
                ToastUtils.showShort(BaseApp.context, BaseApp.NetWorkStateError);
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadLoginYZM:" + response.toString());
                try {
                    HashMap map = JSON.parseObject(response, new TypeReference<HashMap>() {
                    });
                    if (map.get("status").toString().equals("false")) {
                        ToastUtils.showShort(context, map.get("msg").toString());
                        callback.onError("false");
                    } else {
                        // With "issend" equal to "0" the server message becomes the payload, e.g.
                        // {"status":"true","issend":"0","msg":"x"} gives Payload("x"); any other
                        // "issend" value gives an empty-string payload.
                        if (map.get("issend").toString().equals("0")) {
                            callback.onSuccess(new Payload(map.get("msg").toString()));
                        } else {
                            callback.onSuccess(new Payload(""));
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送语音验证码
     */
    public void sendVoiceCode(String mobile, DataCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_mobile", mobile);
        ApiClient.postForm(params, "huhuapi/Startup/sendCall.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e1, int id) {
                LogUtil.logLong("====loadYuYinYZM:" + e1.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadYuYinYZM:" + response.toString());
                // Unlike the two calls above there is no try block, so a malformed reply or
                // missing "status" throws out of onResponse.
                HashMap jsonObj = JSON.parseObject(response, new TypeReference<HashMap>() {
                });
                // Only a failed request shows anything; a successful one is just logged.
                if (jsonObj.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, jsonObj.get("msg").toString());
                }
            }
        });
    }
}
