/*
 * Looks up the selection screen's back icon, title, recycler view and placeholder by id and
 * assigns them to its fields. unbind nulls them and may run only once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class CouponSelectActivity_ViewBinding implements Unbinder {
  private CouponSelectActivity target;

  public CouponSelectActivity_ViewBinding(CouponSelectActivity target, View source) {
    this.target = target;

    target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CouponSelectActivity target = this.target;
    // Calling unbind twice throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_back = null;
    target.header_title = null;
    target.recyclerView = null;
    target.layout_null = null;
  }
}
