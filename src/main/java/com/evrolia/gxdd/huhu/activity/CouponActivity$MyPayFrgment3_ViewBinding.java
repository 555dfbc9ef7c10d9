/*
 * Binds the third coupon-list fragment's refresh layout, recycler view and placeholder to its
 * fields, and nulls them in unbind, which throws if called a second time.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class CouponActivity$MyPayFrgment3_ViewBinding implements Unbinder {
  private CouponActivity.MyPayFrgment3 target;

  public CouponActivity$MyPayFrgment3_ViewBinding(CouponActivity.MyPayFrgment3 target,
      View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CouponActivity.MyPayFrgment3 target = this.target;
    // The local copy keeps the target usable for the nulling below even though this.target is
    // cleared first, which is what makes any repeat call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;
  }
}
