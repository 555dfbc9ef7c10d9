/*
 * ButterKnife binding for the host fragment: the constructor finds the pager, tab strip, header
 * pager, title and back views in source by id and assigns them to the target's public fields. A
 * missing view or a view of the wrong type makes the constructor throw. unbind() later nulls those
 * fields and the target reference.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderViewPager;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

public class CollectionFragment_ViewBinding implements Unbinder {
  private CollectionFragment target;

  public CollectionFragment_ViewBinding(CollectionFragment target, View source) {
    this.target = target;

    target.collection_viewPager = Utils.findRequiredViewAsType(source, R.id.collection_viewPager, "field 'collection_viewPager'", ViewPager.class);
    // The id here is tab while the field is collection_tab, so the id and the field name differ.
    target.collection_tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'collection_tab'", PagerSlidingTabStrip.class);
    target.headerViewPager = Utils.findRequiredViewAsType(source, R.id.headerViewPager, "field 'headerViewPager'", HeaderViewPager.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectionFragment target = this.target;
    // unbind() may run only once per binding; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, and any code that still uses them gets a
    // NullPointerException.
    target.collection_viewPager = null;
    target.collection_tab = null;
    target.headerViewPager = null;
    target.header_title = null;
    target.header_back = null;
  }
}
