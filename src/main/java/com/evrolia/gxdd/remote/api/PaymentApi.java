/*
 * Wraps the payment-related endpoints: exchange rate, order cancel, pay, continue-pay, VIP pay and
 * VIP pay result. Each method posts a form through ApiClient, parses the JSON envelope, and shows
 * the server's msg in a toast and returns without calling the callback when status is "false". On
 * success the msg field is parsed again as JSON and handed to the callback inside a Payload tagged
 * with a fixed name that tells callers which request finished. The stored Context is used only for
 * these toasts, and several error handlers log or toast instead of calling the callback.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.widget.DebugLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PaymentApi {
    /**
     * Held for the whole object's life and used as the context for every toast shown from the
     * response handlers.
     */
    private Context context;

    public PaymentApi(Context context) {
        this.context = context;
    }

    /**
     * getRate
     * 请求 getRate 接口，成功时把返回数据交给回调
     */
    public void getRate(final DataCallback callback) {

        // The rate endpoint takes no form parameters, so null is passed.
        ApiClient.postForm(null, "huhuapi/NewStartup/getRate.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DebugLog.logLong("====getRate：" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                DebugLog.logLong("====getRate：" + response.toString());
                HashMap<String, Object> resultMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                });

                // Unlike the home API, status and msg here have no default for a missing key.
                String status = resultMap.get("status").toString();
                if (status.equals("false")) {
                    ToastUtils.showShort(context, resultMap.get("msg").toString());
                    return;
                }

                String msg = resultMap.get("msg").toString();
                // The parsed msg map is the only data in the "getRate" payload.
                HashMap<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<HashMap<String, Object>>() {
                });

                callback.onSuccess(new Payload("getRate", msgMap));
            }
        });
    }

    /**
     * huhuCancelPay
     * 取消支付
     */
    public void cancelOrder(String orderNo, final DataCallback callback) {

        Map<String, String> params = new HashMap<>();
        // The order number is sent under the form key "order_id".
        params.put("order_id", orderNo);

        ApiClient.postForm(params, "huhuapi/center/cancelOrder.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                DebugLog.logLong("====huhuCancelPay：" + response.toString());
                HashMap<String, Object> resultMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                });

                String status = resultMap.get("status").toString();
                if (status.equals("false")) {
                    ToastUtils.showShort(context, resultMap.get("msg").toString());
                    return;
                }

                // Success carries no data, only the "huhuCancelPay" tag.
                callback.onSuccess(new Payload("huhuCancelPay"));
            }
        });
    }

    /**
     * huhuContinuePay
     * 继续支付
     */
    public void continuePay(String orderNo, String pay_method, final DataCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderNo);
        params.put("pay_method", pay_method);

        // Posts the existing order id and the chosen pay method; the server's reply holds the
        // third-party payment data needed to resume payment.
        ApiClient.postForm(params, "huhuapi/order/continuePay.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DebugLog.logLong("====huhuContinuePay：" + e.toString());
                // A transport failure is shown to the user with the exception message appended,
                // and the callback is not called.
                ToastUtils.showShort(context, "网络连接超时，支付失败：" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                DebugLog.logLong("====huhuContinuePay：" + response.toString());
                HashMap<String, Object> resultMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                });

                String status = resultMap.get("status").toString();
                if (status.equals("false")) {
                    ToastUtils.showShort(context, resultMap.get("msg").toString());
                    return;
                }

                String msg = resultMap.get("msg").toString();
                HashMap<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<HashMap<String, Object>>() {
                });

                HashMap<String, Object> thirdPayInfoMap = null;
                try {
                    // The "response" entry in msg is itself JSON; it is parsed into a second map
                    // for the payment SDK side.
                    String thirdPayInfo = msgMap.get("response") == null ? "" : msgMap.get("response").toString();
                    thirdPayInfoMap = JSON.parseObject(thirdPayInfo, new TypeReference<HashMap<String, Object>>() {
                    });
                } catch (Exception e) {
                    // If that inner parse throws, thirdPayInfoMap stays null and the success
                    // callback still runs with msgMap.
                    e.printStackTrace();
                }

                callback.onSuccess(new Payload("huhuContinuePay", msgMap, thirdPayInfoMap));
            }
        });
    }

    /**
     * huhuPay
     * 支付
     */
    public void confirmPay(final String id, String cate_id, final String coupon_id, String total_free, String pay_method, final DataCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        // The id argument is sent under the key "member_hhxb", not "id".
        map.put("member_hhxb", id);
        map.put("cate_id", cate_id);
        map.put("coupon_id", coupon_id);
        map.put("total_free", total_free);
        map.put("pay_method", pay_method);
        DebugLog.logLong("====map:" + map.toString());
        ApiClient.postForm(map, "huhuapi/order/confirmPay.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DebugLog.logLong("====huhuPay：" + e.toString());
                ToastUtils.showShort(context, "网络连接超时，支付失败：" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                DebugLog.logLong("====huhuPay：" + response.toString());
                HashMap<String, Object> resultMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                });

                String status = resultMap.get("status").toString();
                if (status.equals("false")) {
                    ToastUtils.showShort(context, resultMap.get("msg").toString());
                    return;
                }
                DebugLog.logLong("=========\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8");
                String msg = resultMap.get("msg").toString();
                HashMap<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<HashMap<String, Object>>() {
                });

                HashMap<String, Object> thirdPayInfoMap = null;
                try {
                    String thirdPayInfo = msgMap.get("response") == null ? "" : msgMap.get("response").toString();
                    thirdPayInfoMap = JSON.parseObject(thirdPayInfo, new TypeReference<HashMap<String, Object>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The payload carries both the order data and the parsed third-party pay data,
                // which is null when the inner parse failed.
                callback.onSuccess(new Payload("huhuPay", msgMap, thirdPayInfoMap));
            }
        });
    }

    /**
     * huhuVipPay
     * 支付
     */
    public void confirmVipPay(final String vip_id, String total_free, String id, String pay_method, String special_type, final DataCallback callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("vip_id", vip_id);
        map.put("member_hhxb", id);
        map.put("total_free", total_free);
        map.put("pay_method", pay_method);
        map.put("special_type", special_type);
        DebugLog.logLong("====map:" + map.toString());
        // Unlike the other pay calls, this VIP endpoint lives under the Gapi path, and its reply
        // is not split into a third-party map.
        ApiClient.postForm(map, "Gapi/Vip/confirmPay", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DebugLog.logLong("====huhuVipPay：" + e.toString());
                ToastUtils.showShort(context, "网络连接超时，请稍后再试～");
            }

            @Override
            public void onResponse(String response, int id) {
                DebugLog.logLong("====huhuVipPay：" + response.toString());
                HashMap<String, Object> resultMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                });

                String status = resultMap.get("status").toString();
                if (status.equals("false")) {
                    ToastUtils.showShort(context, resultMap.get("msg").toString());
                    return;
                }
                String msg = resultMap.get("msg").toString();
                HashMap<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<HashMap<String, Object>>() {
                });

                // The third payload slot is null because no inner "response" entry is parsed for
                // VIP payments.
                callback.onSuccess(new Payload("huhuVipPay", msgMap, null));
            }
        });
    }


    /**
     * huhuVipPayResult
     * 获取VIP支付结果
     */
    public void getVipPayResult(String orderNo, final DataCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderNo);

        ApiClient.postForm(params, "Gapi/Vip/payResult", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DebugLog.logLong("====huhuVipPayResult：" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                DebugLog.logLong("====huhuVipPayResult：" + response.toString());
                HashMap<String, Object> resultMap = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                });

                String status = resultMap.get("status").toString();
                if (status.equals("false")) {
                    ToastUtils.showShort(context, resultMap.get("msg").toString());
                    return;
                }

                String msg = resultMap.get("msg").toString();
                HashMap<String, Object> msgMap = JSON.parseObject(msg, new TypeReference<HashMap<String, Object>>() {
                });
                // A missing vip_end_date is saved as an empty string, replacing any previously
                // stored date.
                String vip_end_date = msgMap.get("vip_end_date") == null ? "" : msgMap.get("vip_end_date").toString();

                AppPreferences.setVipEndDate(vip_end_date);

                // The VIP flag is updated only when the reply includes "myvip"; a null value
                // counts as "0", and for example "1" is stored as 1.
                if (msgMap.containsKey("myvip")) {
                    String myvip = msgMap.get("myvip") == null ? "0" : msgMap.get("myvip").toString();
                    AppPreferences.setIsMyvip(Integer.parseInt(myvip));
                }

                // The same msg map that updated the preferences is passed on so callers can show
                // the result.
                callback.onSuccess(new Payload("huhuVipPayResult", msgMap));
            }
        });
    }

    /**
     * updateRate
     * 请求 updateRate 接口，只记录返回结果
     */
    public void updateRate(final DataCallback callback) {
        // The reply is only logged; nothing is parsed or stored.
        ApiClient.postForm(null, "huhuapi/NewStartup/updateRate.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DebugLog.logLong("====updateRate：" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                DebugLog.logLong("====updateRate：" + response.toString());
            }
        });
    }

}
