/*
 * Attaches MyPayFrgment2's refreshLayout, recyclerView and layout_null fields to the same-named
 * ids under the given root view, checking each view's type, and sets all three back to null on
 * unbind. Because target is nulled first, calling unbind again throws IllegalStateException.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class MyDingdanActivity$MyPayFrgment2_ViewBinding implements Unbinder {
  private MyDingdanActivity.MyPayFrgment2 target;

  public MyDingdanActivity$MyPayFrgment2_ViewBinding(MyDingdanActivity.MyPayFrgment2 target, View source) {
    this.target = target;

    // Lookups run in order, so a failure on refreshLayout leaves recyclerView and layout_null
    // unassigned.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyDingdanActivity.MyPayFrgment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;
  }
}
