/*
 * Sets MyPayFrgment1's refreshLayout, recyclerView and layout_null fields to the views with those
 * ids under the given root, each checked for its expected type, and nulls all three on unbind.
 * target is cleared before the fields, so a second unbind throws IllegalStateException.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class MyDingdanActivity$MyPayFrgment1_ViewBinding implements Unbinder {
  private MyDingdanActivity.MyPayFrgment1 target;

  public MyDingdanActivity$MyPayFrgment1_ViewBinding(MyDingdanActivity.MyPayFrgment1 target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here and leaves the fields after it unset.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyDingdanActivity.MyPayFrgment1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;
  }
}
