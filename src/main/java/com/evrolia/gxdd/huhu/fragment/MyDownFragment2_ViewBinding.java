/*
 * Fills MyDownFragment2's recyclerView and layout_default from the inflated view, and sets them
 * back to null on unbind so the fragment no longer holds them.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class MyDownFragment2_ViewBinding implements Unbinder {
  private MyDownFragment2 target;

  public MyDownFragment2_ViewBinding(MyDownFragment2 target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is missing or the
    // view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_default = Utils.findRequiredViewAsType(source, R.id.layout_default, "field 'layout_default'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyDownFragment2 target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layout_default = null;
  }
}
