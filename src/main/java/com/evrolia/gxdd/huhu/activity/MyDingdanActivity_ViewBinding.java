/*
 * Binds the four header, pager and tab views of MyDingdanActivity's layout to its fields by id,
 * and clears them again in unbind. The constructor must run after the layout is set. Each binding
 * can be unbound only once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

public class MyDingdanActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the activity. It is set to null on the first unbind, and that
   * null marks the binding as cleared.
   */
  private MyDingdanActivity target;

  public MyDingdanActivity_ViewBinding(MyDingdanActivity target, View source) {
    this.target = target;

    target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PagerSlidingTabStrip.class);
  }

  @Override
  public void unbind() {
    MyDingdanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_back = null;
    target.header_title = null;
    target.viewPager = null;
    target.tab = null;
  }
}
