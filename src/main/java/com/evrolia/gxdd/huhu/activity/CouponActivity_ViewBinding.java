/*
 * Binds the coupon activity's header views, pager and tab strip to its fields. It sends clicks on
 * the back icon and the right header text to the activity's onClick. unbind must be called once to
 * clear both the fields and the two click listeners.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

public class CouponActivity_ViewBinding implements Unbinder {
  private CouponActivity target;

  /**
   * These two views are kept here only so unbind can detach their click listeners later.
   */
  private View headerBackView;

  private View headerTextRightView;

  public CouponActivity_ViewBinding(final CouponActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_back, "field 'header_back' and method 'onClick'");
    target.header_back = Utils.castView(view, R.id.header_back, "field 'header_back'", ImageView.class);
    headerBackView = view;
    // The debouncing listener ignores further clicks until a reset it posts on the first click has
    // run, so a rapid double tap on the back icon calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The click is passed to onClick(View), which switches on the view id to choose between
        // finishing and opening AddCouponActivity.
        target.onClick(p0);
      }
    });
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_text_right, "field 'header_text_right' and method 'onClick'");
    target.header_text_right = Utils.castView(view, R.id.header_text_right, "field 'header_text_right'", TextView.class);
    headerTextRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PagerSlidingTabStrip.class);
  }

  @Override
  public void unbind() {
    CouponActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_back = null;
    target.header_title = null;
    target.header_text_right = null;
    target.viewPager = null;
    target.tab = null;

    // Removing the listeners breaks the link from the views back to the activity through the
    // anonymous classes that capture target.
    headerBackView.setOnClickListener(null);
    headerBackView = null;
    headerTextRightView.setOnClickListener(null);
    headerTextRightView = null;
  }
}
