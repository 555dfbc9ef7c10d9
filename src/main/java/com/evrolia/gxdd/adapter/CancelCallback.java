package com.evrolia.gxdd.adapter;

import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.huhu.activity.MyDingdanActivity;
import com.evrolia.gxdd.api.DataCallback;

/**
 * On a successful cancel, removes the row at the captured position and refreshes the list.
 */
class CancelCallback implements DataCallback {
    final CancelClickListener clickListener;

    CancelCallback(CancelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(Payload payload) {
        // Removes by index, so it relies on the list still being in the same order it had when the
        // row was bound.
        clickListener.adapter.data.remove(clickListener.position);
        clickListener.adapter.notifyDataSetChanged();

        // When the list becomes empty, the unpaid fragment is reloaded through the activity's
        // static reference.
        if (clickListener.adapter.data.size() < 1) {
            //刷新未付款界面
            MyDingdanActivity.unpaidFragment.initView();
        }
    }

    @Override
    public void onError(String errMsg) {

    }
}
