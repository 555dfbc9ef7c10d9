/*
 * Starts WeChat Pay requests and relays their results. Each WXPay overload creates and registers a
 * new API instance on a background thread, stores it in the static wxApi, builds a PayReq and
 * sends it. The HashMap overload uses a sign supplied by the caller, while the JSONObject overload
 * computes one with getSign. When the SDK returns, onCreate or onNewIntent hands the intent to
 * that same static wxApi, and onResp forwards the pay errCode to payCallback. WXPay must therefore
 * run before this activity is created, and setOnClikListener must be called before the result
 * arrives.
 */
package com.evrolia.gxdd.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.HexDigest;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared between the sending thread and this activity's handleIntent. Each WXPay call replaces
     * it.
     */
    public static IWXAPI wxApi;

    public static PayCallback payCallback;
    public interface PayCallback {
        public void onPayResult(int result);
    }

    /**
     * Registers the receiver for onResp results. It stays in place until the next call replaces
     * it.
     */
    public static void setOnClikListener(PayCallback callBack) {
        payCallback = callBack;
    }

    /**
     * params must hold partnerid, prepayid, noncestr, timestamp and sign. The catch here surrounds
     * only the thread start, so errors while building the request occur on the worker thread.
     */
    public static void WXPay(final Context activity, final HashMap<String, Object> params) {

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 支付
                    wxApi = WXAPIFactory.createWXAPI(activity, Constants.wxAppId, false);
                    wxApi.registerApp(Constants.wxAppId);
                    PayReq request = new PayReq();
                    request.appId = Constants.wxAppId;
                    // 商家号
                    request.partnerId = params.get("partnerid").toString();
                    // prepay_id
                    request.prepayId = params.get("prepayid").toString();
                    // 扩展字段,暂填写固定值Sign=WXPay
                    request.packageValue = "Sign=WXPay";
                    // 随机数串, 防重发
                    request.nonceStr = params.get("noncestr").toString();
                    // 心戳, 时间戳
                    request.timeStamp = params.get("timestamp").toString();
                    // 签名
                    request.sign = params.get("sign").toString();
                    wxApi.sendReq(request);
                }
            }).start();
        } catch (JSONException e) {
            ToastUtils.showShort(activity, "支付错误");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only 0, -1 and -2 are passed on, unchanged. Any other pay errCode closes the
            // activity without a callback.
            if (baseResp.errCode == 0) {
                payCallback.onPayResult(0);
            } else if (baseResp.errCode == -1) {
                payCallback.onPayResult(-1);
            } else if (baseResp.errCode == -2) {
                payCallback.onPayResult(-2);
            }
            finish();
        }
    }


    /**
     * The "key" entry in params is used only for signing and is never placed in the request. If a
     * JSONException occurs, the request is still sent with whatever fields were set before the
     * failure.
     */
    public static void WXPay(final Context activity, final JSONObject params) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 支付
                wxApi = WXAPIFactory.createWXAPI(activity, Constants.wxAppId, false);
                wxApi.registerApp(Constants.wxAppId);
                PayReq request = new PayReq();
                try {
                    // TreeMap keeps the keys in ascending order — appid, noncestr, package,
                    // partnerid, prepayid, timestamp — so the signed parameters follow that order
                    // regardless of insertion order.
                    Map<String, Object> paramsTemp = new TreeMap();
                    paramsTemp.put("appid", Constants.wxAppId);
                    paramsTemp.put("partnerid",  params.get("partnerid").toString());
                    paramsTemp.put("prepayid", params.getString("prepayid"));
                    paramsTemp.put("package", "Sign=WXPay");
                    paramsTemp.put("noncestr", params.getString("noncestr"));
                    paramsTemp.put("timestamp", params.getString("timestamp"));

                    String sign = getSign(paramsTemp, params);
                    LogUtil.logLong("sign：" + sign);
                    request.appId = Constants.wxAppId;
                    // 商家号
                    request.partnerId = params.get("partnerid").toString();
                    // prepay_id
                    request.prepayId = params.get("prepayid").toString();
                    // 扩展字段,暂填写固定值Sign=WXPay
                    request.packageValue = "Sign=WXPay";
                    // 随机数串, 防重发
                    request.nonceStr = params.get("noncestr").toString();
                    // 心戳, 时间戳
                    request.timeStamp = params.get("timestamp").toString();
                    // 签名

                    request.sign = sign;
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                wxApi.sendReq(request);
            }
        }).start();
    }

    /**
     * Joins the sorted parameters, appends "&key=" plus the key from params, digests the UTF-8
     * bytes and uppercases the result. For a joined string S and key K, the input is "S&key=K". A
     * missing key returns "".
     */
    public static String getSign(Map<String, Object> paramsTemp, JSONObject params) {

        String paramStr = ParamJoiner.join(paramsTemp);
        try {
            String sign = paramStr + "&key=" + params.get("key").toString();
            paramStr = HexDigest.digest(sign.getBytes("utf-8"));
            return paramStr.toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
