/*
 * Wires the category list screen: finds four views and stores them in VIPCateListActivity's
 * fields, and routes header_back clicks to its onClick. unbind clears those fields and the
 * listener, and fails if called twice.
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

public class VIPCateListActivity_ViewBinding implements Unbinder {
  private VIPCateListActivity target;

  private View viewHeaderBack;

  /**
   * Each lookup throws IllegalStateException when source lacks the id or holds a view of another
   * class, so layout mismatches fail as soon as binding starts.
   */
  public VIPCateListActivity_ViewBinding(final VIPCateListActivity target, View source) {
    this.target = target;

    View view;
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
    // header_back is only clickable here; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VIPCateListActivity target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;

    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
  }
}
