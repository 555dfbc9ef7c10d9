/*
 * Butter Knife binding for SearchStoryFragment: the constructor looks up the three required views
 * by id in the root view and stores them in the fragment's public fields, and unbind clears them.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class SearchStoryFragment_ViewBinding implements Unbinder {
  private SearchStoryFragment target;

  public SearchStoryFragment_ViewBinding(SearchStoryFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent or the view is of another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchStoryFragment target = this.target;
    // A second unbind throws, since target is nulled on the first call before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;
  }
}
