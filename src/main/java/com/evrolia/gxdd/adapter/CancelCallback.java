package com.evrolia.gxdd.adapter;

import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.huhu.activity.MyDingdanActivity;
import com.evrolia.gxdd.api.DataCallback;

/**
 * On a successful cancel, removes the row the tapped button was bound to and refreshes the list.
 */
class CancelCallback implements DataCallback {
    final CancelClickListener clickListener;

    CancelCallback(CancelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(Payload payload) {
        // Removes the row the button was bound to, so another cancel in flight does not shift
        // which row goes.
        clickListener.adapter.data.remove(clickListener.item);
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
