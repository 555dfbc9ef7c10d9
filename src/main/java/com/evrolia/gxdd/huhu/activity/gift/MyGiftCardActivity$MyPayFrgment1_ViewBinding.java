/*
 * Connects a MyPayFrgment1 to its inflated layout. The constructor finds the refresh layout, the
 * RecyclerView and the empty-state view in source and stores each one in the fragment's public
 * field of the same name. unbind later clears those fields, so the fragment no longer refers to
 * its views.
 */
package com.evrolia.gxdd.huhu.activity.gift;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class MyGiftCardActivity$MyPayFrgment1_ViewBinding implements Unbinder {
  private MyGiftCardActivity.MyPayFrgment1 target;

  public MyGiftCardActivity$MyPayFrgment1_ViewBinding(MyGiftCardActivity.MyPayFrgment1 target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the stated class,
    // so the layout must contain all three ids.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyGiftCardActivity.MyPayFrgment1 target = this.target;
    // target is cleared before the fields, so a second unbind throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;
  }
}
