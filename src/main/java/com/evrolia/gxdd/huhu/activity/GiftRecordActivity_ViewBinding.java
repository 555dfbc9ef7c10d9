/*
 * Binds GiftRecordActivity's title, refresh layout, list and empty-state views to its fields, and
 * routes header_back clicks to its onClick. The back view has no field, so the binding keeps its
 * own reference to that view. unbind uses this reference to detach the listener after nulling the
 * activity's fields, and throws IllegalStateException if it is called a second time.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class GiftRecordActivity_ViewBinding implements Unbinder {
  private GiftRecordActivity target;

  /**
   * Held only so unbind can remove the click listener from header_back, which has no matching
   * field in the activity.
   */
  private View viewHeaderBack;

  public GiftRecordActivity_ViewBinding(final GiftRecordActivity target, View source) {
    this.target = target;

    View view;
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    // Butterknife's DebouncingOnClickListener drops rapid repeat clicks before forwarding the view
    // to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GiftRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;

    // Removing the listener releases the anonymous class's hold on the activity through the
    // captured final target.
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
  }
}
