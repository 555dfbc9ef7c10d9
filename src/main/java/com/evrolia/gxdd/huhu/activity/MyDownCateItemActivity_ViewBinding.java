/*
 * Binds the back button, title, list and empty-state layout of MyDownCateItemActivity to its
 * fields by id, and clears them in unbind. Every lookup is required, so a missing view makes the
 * constructor throw.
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

public class MyDownCateItemActivity_ViewBinding implements Unbinder {
  /**
   * Set to null on the first unbind, so a second unbind throws instead of running again.
   */
  private MyDownCateItemActivity target;

  public MyDownCateItemActivity_ViewBinding(MyDownCateItemActivity target, View source) {
    this.target = target;

    target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_no_down = Utils.findRequiredViewAsType(source, R.id.layout_no_down, "field 'layout_no_down'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyDownCateItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_back = null;
    target.header_title = null;
    target.recyclerView = null;
    target.layout_no_down = null;
  }
}
