/*
 * Binds the header, refresh layout, list and empty-state views of MyListenActivity to its public
 * fields by id, and nulls them in unbind. Every lookup is required, so a missing id or a view of
 * the wrong class makes the constructor throw.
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
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class MyListenActivity_ViewBinding implements Unbinder {
  /**
   * Held until the first unbind. Being null afterwards is what makes a repeated unbind throw.
   */
  private MyListenActivity target;

  public MyListenActivity_ViewBinding(MyListenActivity target, View source) {
    this.target = target;

    target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.header_text_right = Utils.findRequiredViewAsType(source, R.id.header_text_right, "field 'header_text_right'", TextView.class);
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyListenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all seven fields stops the activity from keeping references to its views once
    // unbound.
    target.header_back = null;
    target.header_title = null;
    target.header_text_right = null;
    target.header_title_big = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;
  }
}
