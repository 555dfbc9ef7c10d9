/*
 * Runs a payment order string through the payment SDK's PayTask on a background thread and reports
 * the outcome through PayCallback. run makes the blocking payV2 call, wraps the result map in
 * message 888 and sends it to the Handler, whose handleMessage maps resultStatus to a callback
 * code. Build the thread on the main thread and call start, so the Handler binds to the main
 * looper and the callback runs there.
 */
package com.evrolia.gxdd.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.evrolia.gxdd.widget.DebugLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付相关抽取
 */
public class PayThread extends Thread {
    private PayCallback callback;
    private Context context;
    private String orderInfo;
    public interface PayCallback{
        /**
         * resultStatus 9000 回调 1（附订单号），8000 回调 -1，6001 回调 -2
         */
        void onResult(int code, String orderNo);
    }

    /**
     * Created during construction with the no-argument Handler, so it uses the constructing
     * thread's Looper, which must exist.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 888:
                            Map map = (Map) msg.obj;

                            DebugLog.logLong(map.toString());
                            try {
                                // Status 9000 reads out_trade_no from
                                // alipay_trade_app_pay_response in the result JSON and reports 1
                                // with it. 8000 reports -1 and 6001 reports -2, both without an
                                // order number. Other statuses, or a JSON parse failure, produce
                                // no callback.
                                if (((String) map.get("resultStatus")).equals("9000")) {
                                    JSONObject json = new JSONObject(((String) map.get("result")).toString());
                                    JSONObject orderInfoJson = json.getJSONObject("alipay_trade_app_pay_response");
                                    String outTradeNo = orderInfoJson.getString("out_trade_no");
                                    DebugLog.logLong(orderInfoJson.getString("out_trade_no"));
                                        callback.onResult(1, outTradeNo);
                                } else if (((String) map.get("resultStatus")).equals("8000")) {

                                    callback.onResult(-1, null);
                                } else if (((String) map.get("resultStatus")).equals("6001")) {
                                    callback.onResult(-2,null);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            break;
                        default:
                            break;
                    }


        }
    };

    public PayThread(Context context, String orderInfo, PayCallback callback) {
        this.context = context;
        this.orderInfo = orderInfo;
        this.callback = callback;

    }

    @Override
    public void run() {
        // context must be an Activity, because PayTask is built from one. payV2 with true shows
        // the SDK's loading UI and blocks until the payment flow returns.
        PayTask alipay = new PayTask((Activity) context);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = 888;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
