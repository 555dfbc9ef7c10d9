/*
 * Binds MyGiftCardActivity to its layout. It fills header_title, viewPager and tab, and sends
 * clicks on header_back to target.onClick through a debounced listener. headerBackView is kept so
 * that unbind can remove that listener, then null the fields. A second unbind throws.
 */
package com.evrolia.gxdd.huhu.activity.gift;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

public class MyGiftCardActivity_ViewBinding implements Unbinder {
  private MyGiftCardActivity target;

  /**
   * This is the only reference to the back view, and unbind uses it to remove the click listener.
   */
  private View headerBackView;

  public MyGiftCardActivity_ViewBinding(final MyGiftCardActivity target, View source) {
    this.target = target;

    View view;
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PagerSlidingTabStrip.class);
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    headerBackView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
    // calls onClick, and therefore finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyGiftCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title = null;
    target.viewPager = null;
    target.tab = null;

    // Removing the listener means the anonymous class, which captures target, no longer hangs off
    // the view after unbind.
    headerBackView.setOnClickListener(null);
    headerBackView = null;
  }
}
