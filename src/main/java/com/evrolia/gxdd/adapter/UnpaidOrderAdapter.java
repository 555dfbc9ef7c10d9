/*
 * Binds unpaid-order rows showing the price, the amount to pay and their difference, each with a
 * cancel button and a pay button. Cancel goes through CancelClickListener and CancelCallback,
 * which drop the row once the server confirms. Pay asks PaymentApi to resume the order and, when
 * the returned method is the default one, starts the WeChat payment; a result of 0 re-initialises
 * the unpaid-orders fragment held statically by MyDingdanActivity.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.huhu.activity.MyDingdanActivity;
import com.evrolia.gxdd.remote.api.PaymentApi;
import com.evrolia.gxdd.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class UnpaidOrderAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    public UnpaidOrderAdapter(ArrayList<HashMap<String, Object>> data) {
        super(R.layout.item_mydingdan2, data);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> item, final int position) {
        Object cateImage = item.get("cate_image");
        holder.loadImage(R.id.img_title, cateImage == null ? "" : item.get("cate_image").toString(), R.drawable.load_default_icon, 6);

        String salePrice = item.get("sale_price") == null ? "" : item.get("sale_price").toString();
        String totalFree = item.get("total_free") == null ? "" : item.get("total_free").toString();

        Object cateName = item.get("cate_name");
        holder.setText2(R.id.text_title, cateName == null ? "" : item.get("cate_name").toString());
        holder.setText2(R.id.text_pay_needcoins, "¥" + salePrice);
        holder.setText2(R.id.text_pay_money, "¥" + totalFree);
        try {
            // The saving is truncated to an int: sale price 99.0 and total 69.9 give 29.1, shown
            // as "¥29". An empty or non-numeric value makes the parse throw, the message is logged
            // and the saving text is not set for this bind.
            int yh = (int) (Float.parseFloat(salePrice) - Float.parseFloat(totalFree));
            holder.setText2(R.id.text_yh_num, "¥" + yh);
        } catch (NumberFormatException e) {
            LogUtil.logError(e.getMessage());
        }

        //取消订单
        holder.findView(R.id.text_pay_cancel).setOnClickListener(new CancelClickListener(this, item, position));
        //支付
        holder.findView(R.id.text_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentApi paymentApi2 = new PaymentApi(context);
                paymentApi2.continuePay(item.get("id").toString(), Constants.defaultCount, new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        // The first payload value carries the order's pay method and the second
                        // the payment parameters handed to WXPay.
                        HashMap<String, Object> payData = (HashMap<String, Object>) payload.getValue1();
                        HashMap<String, Object> payResult = (HashMap<String, Object>) payload.getValue2();

                        String payMethod = payData.get("pay_method").toString();
                        boolean isDefaultMethod = payMethod.equals(Constants.defaultCount);
                        // 默认支付方式（微信）时唤起微信支付，支付成功后刷新未付款列表
                        if (isDefaultMethod && payResult != null) {
                            // The result callback is registered before WXPay is called, so the
                            // result of this payment reaches it.
                            WXPayEntryActivity.setOnClikListener(new WXPayEntryActivity.PayCallback() {
                                @Override
                                public void onPayResult(int result) {
                                    if (result == 0) {
                                        MyDingdanActivity.unpaidFragment.initView();
                                    }
                                }
                            });
                            WXPayEntryActivity.WXPay(context, payResult);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
            }
        });
    }
}
