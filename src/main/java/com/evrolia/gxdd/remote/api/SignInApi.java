/*
 * Wraps the sign-in, points-history and VIP-claim endpoints, where each method sends one request
 * through ApiClient.request and reports to the DataCallback it is given. All replies share one
 * envelope: when "status" reads "false", "msg" is the error text; otherwise "msg" holds the
 * payload. Data calls parse that payload again as JSON and pass it on, while the three VIP-claim
 * calls show it as a toast and pass an empty payload. The methods share no state beyond the stored
 * Context and need no call order.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SignInApi {
    /**
     * Used only to show toasts from the response handlers.
     */
    private Context context;

    public SignInApi(Context context) {
        this.context = context;
    }

    /**
     * 获取简单签到的数据
     */
    public void getSignInList(DataCallback callback) {
        // No parameters are sent (null map); the whole "msg" object is passed on as a map inside a
        // Payload tagged "Completion".
        ApiClient.request(null, "huhuapi/center/dailyCheckInList.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadSignInData:" + e.toString());
                // Transport failures pass e.getMessage(), which Java allows to be null, so callers
                // should not assume the error text is present.
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====loadSignInData:" + json.toString());
                Map<String, Object> response = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                });
                // Failure is detected by the exact text "false"; a JSON boolean false also prints
                // as "false", and any other status value is treated as success.
                if (response.get("status").toString().equals("false")) {
                    // On failure a toast is shown and the server message is also passed to
                    // onError, so the caller is told the call ended.
                    ToastUtils.showShort(context, response.get("msg").toString());
                    callback.onError(response.get("msg").toString());
                } else {
                    // "msg" arrives as a nested JSON object; toString re-serializes it so it can
                    // be parsed into a plain map.
                    Map<String, Object> result = JSON.parseObject(response.get("msg").toString(), new TypeReference<Map<String, Object>>() {
                    });
                    callback.onSuccess(new Payload("Completion", result));
                }
            }
        });
    }

    /**
     * 积分交易记录
     */
    public void getSignInDetailList(int page, DataCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        // The page number is sent as text under "pg", so page 3 goes out as "3"; no range check is
        // made here, so zero or negative values reach the server as given.
        param.put("pg", "" + page);
        ApiClient.request(param, "huhuapi/center/scoreDetail.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadSignInDetailList:" + e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====loadSignInDetailList:" + json.toString());
                Map<String, Object> response = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                });
                // Like getSignInList, a failure here both shows a toast and calls onError, so
                // the caller should not show the message again.
                if (response.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, response.get("msg").toString());
                    callback.onError(response.get("msg").toString());
                } else {
                    // The payload is nested two levels deep: "msg" is an object whose "result"
                    // field holds the record list, so each level is parsed separately.
                    Map<String, Object> msg = JSON.parseObject(response.get("msg").toString(), new TypeReference<Map<String, Object>>() {
                    });
                    // For example, a msg of {"result":[{"x":1}]} yields a one-element list holding
                    // a map with x=1; the caller gets only this list, none of the other fields of
                    // msg.
                    ArrayList<HashMap<String, Object>> res = JSON.parseObject(msg.get("result").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    });
                    callback.onSuccess(new Payload("Completion", res));
                }
            }
        });
    }

    /**
     * 获取签到中心数据
     */
    public void getSignDetail(DataCallback callback) {
        // Same envelope handling as getSignInList, except that a failure is reported only through
        // onError with no toast, so here the caller has to show the message itself.
        ApiClient.request(null, "huhuapi/Sign/getSignDetail.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====loadNewUserSignInData:" + e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====loadNewUserSignInData:" + json.toString());
                Map<String, Object> response = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                });
                if (response.get("status").toString().equals("false")) {
                    // No toast on this path, unlike getSignInList and getSignInDetailList.
                    callback.onError(response.get("msg").toString());
                } else {
                    Map<String, Object> result = JSON.parseObject(response.get("msg").toString(), new TypeReference<Map<String, Object>>() {
                    });
                    callback.onSuccess(new Payload("Completion", result));
                }
            }
        });
    }

    /**
     * 签到
     */
    public void sign(DataCallback callback) {
        // The success payload is whatever object the server puts in "msg", handed on as a map
        // without picking out any field.
        ApiClient.request(null, "huhuapi/Sign/sign.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====sign:" + e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====sign:" + json.toString());
                Map<String, Object> response = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                });
                if (response.get("status").toString().equals("false")) {
                    callback.onError(response.get("msg").toString());
                } else {
                    Map<String, Object> result = JSON.parseObject(response.get("msg").toString(), new TypeReference<Map<String, Object>>() {
                    });
                    callback.onSuccess(new Payload("Completion", result));
                }
            }
        });
    }

    /**
     * 获取性别vip
     */
    public void getSexVip(DataCallback callback) {
        ApiClient.request(null, "huhuapi/Sign/getSexVip.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====getSexVip:" + e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====getSexVip:" + json.toString());
                Map<String, Object> response = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                });
                if (response.get("status").toString().equals("false")) {
                    // Failure shows no toast here; only the success path does.
                    callback.onError(response.get("msg").toString());
                } else {
                    // On success nothing from the reply reaches the caller: "msg" is shown as a
                    // long toast, with a fixed fallback text when it is absent, and onSuccess
                    // receives an empty-string payload.
                    ToastUtils.showLong(context, response.get("msg") == null ? "领取成功" : response.get("msg").toString());
                    callback.onSuccess(new Payload("Completion", ""));
                }
            }
        });
    }

    /**
     * 获取新手礼包vip
     */
    public void getNewcomerGiftVip(DataCallback callback) {
        // Same flow as getSexVip against a different path: a toast and an empty payload on
        // success, onError with no toast on failure.
        ApiClient.request(null, "huhuapi/Sign/getNewcomergiftVip.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====getNewcomergiftVip:" + e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====getNewcomergiftVip:" + json.toString());
                Map<String, Object> response = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                });
                if (response.get("status").toString().equals("false")) {
                    callback.onError(response.get("msg").toString());
                } else {
                    ToastUtils.showLong(context, response.get("msg") == null ? "领取成功" : response.get("msg").toString());
                    callback.onSuccess(new Payload("Completion", ""));
                }
            }
        });
    }

    /**
     * 获取手机vip
     */
    public void getMobileVip(DataCallback callback) {
        // Follows the same pattern as getSexVip and getNewcomerGiftVip.
        ApiClient.request(null, "huhuapi/Sign/getMobileVip.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====getMobileVip:" + e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====getMobileVip:" + json.toString());
                Map<String, Object> response = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                });
                if (response.get("status").toString().equals("false")) {
                    callback.onError(response.get("msg").toString());
                } else {
                    ToastUtils.showLong(context, response.get("msg") == null ? "领取成功" : response.get("msg").toString());
                    callback.onSuccess(new Payload("Completion", ""));
                }
            }
        });
    }

    /**
     * 每日签到
     */
    public void checkIn(DataCallback callback) {
        // Uses the center path, separate from the one that sign() calls; the "msg" map is passed
        // on as in getSignInList.
        ApiClient.request(null, "huhuapi/center/dailyCheckIn.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====updateSignIn:" + e.toString());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String json, int id) {
                LogUtil.logLong("====updateSignIn:" + json.toString());
                Map<String, Object> response = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                });
                if (response.get("status").toString().equals("false")) {
                    callback.onError(response.get("msg").toString());
                } else {
                    Map<String, Object> result = JSON.parseObject(response.get("msg").toString(), new TypeReference<Map<String, Object>>() {
                    });
                    callback.onSuccess(new Payload("Completion", result));
                }
            }
        });
    }

}
