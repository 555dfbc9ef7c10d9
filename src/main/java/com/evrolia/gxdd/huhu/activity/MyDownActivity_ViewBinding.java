/*
 * Binds the eight header, tab and pager views of MyDownActivity's layout to its public fields by
 * id, and nulls them again in unbind. Every lookup is a required one, so a missing id or a view of
 * another class makes the constructor throw before the activity uses the fields.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderViewPager;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

public class MyDownActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until the first unbind. After that it is null, and the null marks the
   * binding as cleared.
   */
  private MyDownActivity target;

  public MyDownActivity_ViewBinding(MyDownActivity target, View source) {
    this.target = target;

    target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.header_text_right = Utils.findRequiredViewAsType(source, R.id.header_text_right, "field 'header_text_right'", TextView.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PagerSlidingTabStrip.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.headerViewPager = Utils.findRequiredViewAsType(source, R.id.headerViewPager, "field 'headerViewPager'", HeaderViewPager.class);
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    target.header_text_big_right = Utils.findRequiredViewAsType(source, R.id.header_text_big_right, "field 'header_text_big_right'", TextView.class);
  }

  @Override
  public void unbind() {
    MyDownActivity target = this.target;
    // A second unbind throws instead of passing silently, because target was nulled on the first
    // one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from holding on to its views after the bindings are
    // cleared.
    target.header_back = null;
    target.header_title = null;
    target.header_text_right = null;
    target.tab = null;
    target.viewPager = null;
    target.headerViewPager = null;
    target.header_title_big = null;
    target.header_text_big_right = null;
  }
}
