/*
 * Click handler for one unpaid-order row: it keeps the adapter and that row's map, sends the map's
 * "id" to PaymentApi.cancelOrder, and lets CancelCallback remove that same map from the adapter on
 * success.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.remote.api.PaymentApi;

import java.util.HashMap;

class CancelClickListener implements View.OnClickListener {
    final UnpaidOrderAdapter adapter;
    final HashMap item;
    final int position;

    CancelClickListener(UnpaidOrderAdapter adapter, HashMap item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PaymentApi paymentApi2 = new PaymentApi(v.getContext());
        paymentApi2.cancelOrder(item.get("id").toString(), new CancelCallback(this));
    }
}
