/*
 * Wires HostActivity's view fields and click handlers to the inflated layout. Each field gets a
 * required view of the expected type, and six clickable views get debouncing listeners that all
 * call target.onClick. Those clickable views are kept in fields so that unbind can detach their
 * listeners. unbind nulls every field and listener and can run only once.
 */
package com.evrolia.gxdd.huhu.activity.host;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.viewpager.MyViewPager;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderViewPager;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

public class HostActivity_ViewBinding implements Unbinder {
  private HostActivity target;

  private View viewImgShare;

  private View viewHeaderBack;

  private View viewHeaderTransparentBack;

  private View viewImgIntroduceMore;

  private View viewImgTransparentShare;

  private View viewTextIntroduction;

  public HostActivity_ViewBinding(final HostActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain all these ids.
    target.layout_header_hidden = Utils.findRequiredViewAsType(source, R.id.layout_header_hidden, "field 'layout_header_hidden'", LinearLayout.class);
    target.headerViewPager = Utils.findRequiredViewAsType(source, R.id.headerViewPager, "field 'headerViewPager'", HeaderViewPager.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", MyViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PagerSlidingTabStrip.class);
    target.img_host_avatar = Utils.findRequiredViewAsType(source, R.id.img_host_avatar, "field 'img_host_avatar'", ImageView.class);
    target.img_blur = Utils.findRequiredViewAsType(source, R.id.img_blur, "field 'img_blur'", ImageView.class);
    target.text_host_name = Utils.findRequiredViewAsType(source, R.id.text_host_name, "field 'text_host_name'", TextView.class);
    // A view that is both a field and a click target is found once, cast, and reused for the
    // listener. Its description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.text_introduction, "field 'text_introduction' and method 'onClick'");
    target.text_introduction = Utils.castView(view, R.id.text_introduction, "field 'text_introduction'", TextView.class);
    viewTextIntroduction = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_introduce_more, "field 'img_introduce_more' and method 'onClick'");
    target.img_introduce_more = Utils.castView(view, R.id.img_introduce_more, "field 'img_introduce_more'", ImageView.class);
    viewImgIntroduceMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back and share views have no field in the activity; only their listener is set.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_transparent_back, "method 'onClick'");
    viewHeaderTransparentBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_transparent_share, "method 'onClick'");
    viewImgTransparentShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share, "method 'onClick'");
    viewImgShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HostActivity target = this.target;
    // target is cleared right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_header_hidden = null;
    target.headerViewPager = null;
    target.viewPager = null;
    target.tab = null;
    target.img_host_avatar = null;
    target.img_blur = null;
    target.text_host_name = null;
    target.text_introduction = null;
    target.img_introduce_more = null;

    // Removing each listener drops the anonymous class's reference to the activity before the view
    // field itself is cleared.
    viewTextIntroduction.setOnClickListener(null);
    viewTextIntroduction = null;
    viewImgIntroduceMore.setOnClickListener(null);
    viewImgIntroduceMore = null;
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewHeaderTransparentBack.setOnClickListener(null);
    viewHeaderTransparentBack = null;
    viewImgTransparentShare.setOnClickListener(null);
    viewImgTransparentShare = null;
    viewImgShare.setOnClickListener(null);
    viewImgShare = null;
  }
}
