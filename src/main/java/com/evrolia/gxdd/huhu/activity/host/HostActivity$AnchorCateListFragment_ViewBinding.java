/*
 * Binds the cate-list fragment's recyclerView and layout_null fields to views in the given root,
 * and clears them again in unbind. The constructor must run first, and unbind works only once per
 * instance.
 */
package com.evrolia.gxdd.huhu.activity.host;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class HostActivity$AnchorCateListFragment_ViewBinding implements Unbinder {
  private HostActivity.AnchorCateListFragment target;

  public HostActivity$AnchorCateListFragment_ViewBinding(HostActivity.AnchorCateListFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HostActivity.AnchorCateListFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layout_null = null;
  }
}
