/*
 * Binds a MyPayFrgment3 to its layout. It fills the fragment's refreshLayout, recyclerView and
 * layout_null fields from source, and unbind sets them back to null. The binding holds the
 * fragment only from construction until unbind.
 */
package com.evrolia.gxdd.huhu.activity.gift;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class MyGiftCardActivity$MyPayFrgment3_ViewBinding implements Unbinder {
  private MyGiftCardActivity.MyPayFrgment3 target;

  public MyGiftCardActivity$MyPayFrgment3_ViewBinding(MyGiftCardActivity.MyPayFrgment3 target, View source) {
    this.target = target;

    // The three ids are the same as in the other tabs because all three fragments inflate the same
    // item_layout_gift_card layout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyGiftCardActivity.MyPayFrgment3 target = this.target;
    // unbind may run only once; clearing target makes any later call fail rather than act on a
    // stale fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;
  }
}
