/*
 * Shows a full-width dialog where the user picks Alipay or WeChat Pay for a VIP product, then asks
 * the server for an order through PaymentApi.confirmVipPay and hands the returned data to the
 * matching payment path. showPayDialog must run first: it creates the static dialog and sets its
 * content view, and only then does initViews find the views and attach the click handlers. The
 * confirm button calls pay with the current selectedPayType and closes the dialog at once, so the
 * server and payment callbacks finish after it is gone. A successful payment stores the server's
 * order id in orderId and opens BuyVipSuccessActivity with it, followed by the rate dialog unless
 * AppPreferences.getRate() is true.
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.activity.gift.BuyVipSuccessActivity;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.PaymentApi;
import com.evrolia.gxdd.pay.PayThread;
import com.evrolia.gxdd.wxapi.WXEntryActivity;
import com.evrolia.gxdd.wxapi.WXPayEntryActivity;

import java.util.HashMap;

public class PaySelectDialog {
    private String price = "";
    private String productId = "";
    private String orderId = "";

    /**
     * Static, so every instance shares it; each showPayDialog call replaces it, and
     * dismissPayDialog closes whichever dialog was created last.
     */
    public static Dialog dialog;
    private RelativeLayout dialogLayout;
    private TextView payRmbText, okText;
    private LinearLayout wxPayLayout, alipayLayout;

    private ImageView alipayChecked, wxpayChecked;
    private Context context;

    /**
     * Selection codes compared in pay(); the default is Alipay, so pressing confirm without
     * tapping a row pays by Alipay, and any other value makes pay() do nothing.
     */
    private int alipayType = 1, wxPayType = 2, selectedPayType = alipayType;

    /**
     * Only stores arguments; no dialog exists until showPayDialog. The vipLogo argument becomes
     * the price that is displayed and sent to the server.
     */
    public PaySelectDialog(Context context, String vipLogo, Float vipPower, String productId) {
        this.context = context;
        this.price = vipLogo;
        this.productId = productId;
    }

    /**
     * orderId holds the id from the most recent successful order response, or an empty string when
     * that response had no id. CLICK_SB is emptied with setLength(0) before the success screen is
     * opened.
     */
    private void openBuySuccess() {
        LogUtils.printWithTag("100053", "100014");
        BaseApp.CLICK_SB.setLength(0);
        Intent intent = new Intent(context, BuyVipSuccessActivity.class);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    /**
     * Both branches send the same productId, price and "0" to confirmVipPay and differ only in the
     * method label ("alipay" or "wechat") and in how the response is used.
     */
    private void pay(final int payType) {
        if (payType == alipayType) {
            PaymentApi api = new PaymentApi(context);
            api.confirmVipPay(productId, price, "0", "alipay", "", new DataCallback() {
                @Override
                public void onSuccess(Payload response) {
                    // value1 is cast to a map; the Alipay path reads its "id" entry and its
                    // "response" entry.
                    HashMap<String, Object> info = (HashMap<String, Object>) response.getValue1();
                    orderId = info.get("id") == null ? "" : info.get("id").toString();
                    // The "response" entry must be present, because toString is called on it
                    // directly; its text is handed to PayThread as the payment request.
                    PayThread payThread = new PayThread(context, info.get("response").toString(), new PayThread.PayCallback() {
                        @Override
                        public void onResult(int code, String message) {
                            // Code 1 counts as success (success screen, then the rate dialog when
                            // not yet rated), -2 as a user cancel that is only logged, and any
                            // other code is ignored.
                            if (code == 1) {
                                openBuySuccess();
                                if (!AppPreferences.getRate()) {
                                    new RateDialogHelper(context).showRateDialog();
                                }
                            } else if (code == -1) {
                            } else if (code == -2) {
                                //用户取消
                                LogUtil.logLong("用户取消");
                            }
                        }
                    });
                    payThread.start();
                }

                @Override
                public void onError(String message) {
                    LogUtils.printWithTag("100054", "100014");
                }
            });
        } else if (payType == wxPayType) {
            // When WeChat is not installed, a toast is shown and no order is requested from the
            // server.
            if (!WXEntryActivity.isWeixinAvilible(BaseApp.context)) {
                ToastUtils.showShort(context, "您还未安装微信客户端");
            } else {
                PaymentApi api = new PaymentApi(context);
                api.confirmVipPay(productId, price, "0", "wechat", "", new DataCallback() {
                    @Override
                    public void onSuccess(Payload response) {
                        HashMap<String, Object> info = (HashMap<String, Object>) response.getValue1();
                        orderId = info.get("id") == null ? "" : info.get("id").toString();
                        HashMap<String, Object> stringObjectHashMap;

                        try {
                            // The "wepay" entry is a JSON string parsed into a map; a missing
                            // entry becomes an empty string, and any parse exception shows a
                            // failure toast and returns before a callback is registered or WeChat
                            // is launched.
                            String weStr = info.get("wepay") == null ? "" : info.get("wepay").toString();
                            stringObjectHashMap = JSON.parseObject(weStr,
                                    new TypeReference<HashMap<String, Object>>() {
                                    });
                        } catch (Exception ex) {
                            ToastUtils.showShort(context, "微信支付失败，请稍后，或选择其他支付方式");
                            return;
                        }
                        // The result listener is registered through a static setter before WXPay
                        // starts, so the result reported back through WXPayEntryActivity reaches
                        // this handler: 0 success, -1 failure, -2 cancel.
                        WXPayEntryActivity.setOnClikListener(new WXPayEntryActivity.PayCallback() {
                            @Override
                            public void onPayResult(int result) {
                                switch (result) {
                                    case 0:
                                        //支付成功
                                        openBuySuccess();
                                        if (!AppPreferences.getRate()) {
                                            new RateDialogHelper(context).showRateDialog();
                                        }
                                        LogUtil.logLong("支付成功");
                                        break;
                                    case -1:
                                        //支付失败
                                        LogUtil.logLong("支付失败");
                                        break;
                                    case -2:
                                        //支付取消
                                        LogUtil.logLong("用户取消");
                                        break;
                                }
                            }
                        });
                        //启动微信支付
                        WXPayEntryActivity.WXPay(context, stringObjectHashMap);
                    }

                    @Override
                    public void onError(String message) {
                        LogUtils.printWithTag("100054", "100014");
                    }
                });
            }
        }
    }


    /**
     * Does nothing if showPayDialog has never created a dialog.
     */
    public void dismissPayDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Requires dialog to be already created with its content view set, since it reads the window
     * and looks up views in it; showPayDialog calls it inside a try block.
     */
    public void initViews() {
        LogUtils.printWithTag("100051", "100014");

        Window window = dialog.getWindow();
        // Zero decor padding together with MATCH_PARENT width makes the dialog span the whole
        // screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // A transparent decor background leaves only the layout's own background visible.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        alipayChecked = (ImageView) dialog.findViewById(R.id.img_alipay_checked);
        wxpayChecked = (ImageView) dialog.findViewById(R.id.img_wxpay_checked);
        dialogLayout = (RelativeLayout) dialog.findViewById(R.id.layout_dialog);
        payRmbText = (TextView) dialog.findViewById(R.id.pay_rmb);
        payRmbText.setText("实际支付：" + price + "元");
        alipayLayout = (LinearLayout) dialog.findViewById(R.id.alipay_layout);
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayType = alipayType;
                // Each row sets selectedPayType and swaps the two checkbox images, so exactly one
                // method appears selected.
                alipayChecked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_checkbox_sel2));
                wxpayChecked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_checkbox_no));
            }
        });

        wxPayLayout = (LinearLayout) dialog.findViewById(R.id.wxpay_layout);
        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayType = wxPayType;
                alipayChecked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_checkbox_no));
                wxpayChecked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_checkbox_sel2));
            }
        });

        okText = (TextView) dialog.findViewById(R.id.text_ok);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order request starts before the dismiss; its callbacks use context and the
                // fields, not the dialog, so they still run after the dialog closes.
                pay(selectedPayType);
                LogUtils.printWithTag("100052", "100014");
                dismissPayDialog();
            }
        });

        // The root layout fills the window, so a tap outside the child views that have their own
        // listeners closes the dialog.
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPayDialog();
            }
        });
    }

    /**
     * Builds a new dialog on every call; an exception while setting up the views is logged and not
     * rethrown, and the dialog is then not shown.
     */
    public void showPayDialog() {
        dialog = new Dialog(context, R.style.MyDialog4);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_select_to_pay_layout);
        try {
            initViews();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
