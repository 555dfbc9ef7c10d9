/*
 * Talks to four coupon-related endpoints: redeeming a coupon code, listing the user's coupons,
 * listing gift cards, and fetching the coupons available for a payment. Every method posts its
 * form parameters through ApiClient.postForm. The JSON reply is parsed into a map, and a "status"
 * of "false" is treated as failure. Data reaches the caller as raw maps or lists of maps inside a
 * Payload tagged "Completion", with no typed model. The Context is kept only for toasts in
 * addCoupon.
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

/**
 * Holds no request state, so one instance can serve repeated calls. Each callback belongs to its
 * own request.
 */
public class CouponService {
    private Context context;

    public CouponService(Context context) {
        this.context = context;
    }

    //添加优惠券
    public void addCoupon(String code, final DataCallback callback) {
        // The code is sent exactly as given, without trimming or validation.
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        ApiClient.postForm(params, "huhuapi/center/addCoupon.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport errors pass on e.getMessage(), which is the only error path here that
                // reaches the callback.
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====addCoupon:" + response.toString());
                HashMap<String, Object> data = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                });
                // The server msg is toasted on both outcomes. Only success calls back, with a
                // Payload that carries no data.
                if (data.get("status").toString().equals("false")) {
                    ToastUtils.showShort(context, data.get("msg").toString());
                } else {
                    ToastUtils.showShort(context, data.get("msg").toString());
                    callback.onSuccess(new Payload("Completion"));
                }
            }
        });
    }

    //我的优惠券
    public void loadCouponData(String pg, String status, final DataCallback callback) {
        // pg and status are forwarded as the caller's strings, with no defaults filled in.
        Map<String, String> params = new HashMap<>();
        params.put("pg", pg);
        params.put("status", status);
        ApiClient.postForm(params, "huhuapi/center/coupon.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadCouponData:" + response.toString());
                HashMap<String, Object> data = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                });
                // A "false" status passes the server message to the caller as an error.
                if (data.get("status").toString().equals("false")) {
                    callback.onError(String.valueOf(data.get("msg")));
                } else {
                    // "msg" holds a JSON object whose "result" is the coupon array; a missing
                    // "result" counts as no coupons.
                    HashMap<String, Object> msgArray = JSON.parseObject(data.get("msg").toString(), new TypeReference<HashMap<String, Object>>() {
                    });
                    ArrayList<HashMap<String, Object>> couponDataList = JSON.parseObject(msgArray.get("result") == null ? "[]" : msgArray.get("result").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                    });
                    // The list holds one raw map per coupon, in the order the server sent them.
                    callback.onSuccess(new Payload("Completion", couponDataList));
                }
            }
        });
    }

    //礼品卡
    public void loadGiftCardData(String pg, String status, final DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pg", pg);
        params.put("status", status);
        ApiClient.postForm(params, "/huhuapi/Center/giftcard.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadGiftCardData:" + response.toString());
                // Unlike loadCouponData, this handler sits inside a try. A missing "result" here
                // throws and is only printed, instead of becoming an empty list.
                try {
                    HashMap<String, Object> data = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (data.get("status").toString().equals("false")) {
                        callback.onError(String.valueOf(data.get("msg")));
                    } else {
                        HashMap<String, Object> msgArray = JSON.parseObject(data.get("msg").toString(), new TypeReference<HashMap<String, Object>>() {
                        });
                        // "result" must be a JSON array of objects. A non-array value fails to
                        // parse and ends in the catch below.
                        ArrayList<HashMap<String, Object>> giftCardDataList = JSON.parseObject(msgArray.get("result").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {
                        });
                        callback.onSuccess(new Payload("Completion", giftCardDataList));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //支付优惠券列表
    public void loadPayCouponList(String cate_id, final DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cate_id", cate_id);
        // The caller's cate_id is the only parameter sent.
        ApiClient.postForm(params, "huhuapi/order/payFor.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logLong("====loadPayCouponList:" + response.toString());
                HashMap<String, Object> data = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                });
                // There is no try block here, so a malformed reply or a missing status key throws
                // out of the response handler.
                if (data.get("status").toString().equals("false")) {
                    callback.onError(String.valueOf(data.get("msg")));
                } else {
                    HashMap<String, Object> msgArray = JSON.parseObject(data.get("msg").toString(), new TypeReference<HashMap<String, Object>>() {
                    });
                    // The whole msg object is handed over as a map rather than a list, and the
                    // caller reads its keys directly.
                    callback.onSuccess(new Payload("Completion", msgArray));
                }
            }
        });
    }


}
