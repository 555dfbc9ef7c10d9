/*
 * Connects a MyPayActivity to its layout. The constructor finds eight views in the source view by
 * resource id, casts each one to its expected type and stores it in the matching activity field.
 * unbind() later sets those fields back to null. The lookups use Butter Knife's required-view
 * helpers, so a missing or wrongly typed view fails at bind time and the error message names the
 * field.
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
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class MyPayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(). A null value marks the binding as already
   * released.
   */
  private MyPayActivity target;

  public MyPayActivity_ViewBinding(MyPayActivity target, View source) {
    this.target = target;

    target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    target.header_text_right = Utils.findRequiredViewAsType(source, R.id.header_text_right, "field 'header_text_right'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
    target.my_scrollView = Utils.findRequiredViewAsType(source, R.id.my_scrollView, "field 'my_scrollView'", MyScrollView.class);
  }

  @Override
  public void unbind() {
    MyPayActivity target = this.target;
    // A second unbind() call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_back = null;
    target.header_title = null;
    target.header_title_big = null;
    target.header_text_right = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;
    target.my_scrollView = null;
  }
}
