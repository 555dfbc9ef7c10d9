/*
 * Binds the story-list fragment's recyclerView and layout_null to views in the given root and
 * releases them in unbind. The ids are the same ones the cate-list binding uses, since both
 * fragments inflate one layout.
 */
package com.evrolia.gxdd.huhu.activity.host;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class HostActivity$AnchorStoryListFragment_ViewBinding implements Unbinder {
  private HostActivity.AnchorStoryListFragment target;

  public HostActivity$AnchorStoryListFragment_ViewBinding(HostActivity.AnchorStoryListFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HostActivity.AnchorStoryListFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind throws here instead of touching a
    // detached fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layout_null = null;
  }
}
