/*
 * Wires the VIP screen's views to VIPActivity: nine views go into the activity's fields and four
 * clickable views send their clicks to its onClick. The constructor does the lookups and attaches
 * debounced listeners, keeping its own references to the clickable views. unbind nulls the fields,
 * removes those listeners and marks the binding as used, so a second call fails.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class VIPActivity_ViewBinding implements Unbinder {
  private VIPActivity target;

  private View viewHeaderBack;

  private View viewVipUserInfoLayout;

  private View viewTextOpenVip;

  private View viewHeaderTextRight;

  /**
   * Each required lookup throws IllegalStateException if source has no view with that id or if the
   * view is not of the expected class.
   */
  public VIPActivity_ViewBinding(final VIPActivity target, View source) {
    this.target = target;

    View view;
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.img_pic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'img_pic'", ImageView.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    target.end_date = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'end_date'", TextView.class);
    target.vip_rule_tv = Utils.findRequiredViewAsType(source, R.id.vip_rule_tv, "field 'vip_rule_tv'", TextView.class);
    target.vip_icon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vip_icon'", ImageView.class);
    target.card_view = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'card_view'", CardView.class);
    target.img_share = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'img_share'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // None of the four clickable views is stored in a field, so onClick can only tell them apart
    // by v.getId().
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    // The debouncing listener drops quick repeat taps, which keeps, for example, the buy button
    // from opening two payment dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_user_info_layout, "method 'onClick'");
    viewVipUserInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_open_vip, "method 'onClick'");
    viewTextOpenVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_text_right, "method 'onClick'");
    viewHeaderTextRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VIPActivity target = this.target;
    // Throws on a second call because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title = null;
    target.img_pic = null;
    target.text_name = null;
    target.end_date = null;
    target.vip_rule_tv = null;
    target.vip_icon = null;
    target.card_view = null;
    target.img_share = null;
    target.recyclerView = null;

    // Removing each listener before dropping the reference stops late clicks from reaching the
    // released activity.
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewVipUserInfoLayout.setOnClickListener(null);
    viewVipUserInfoLayout = null;
    viewTextOpenVip.setOnClickListener(null);
    viewTextOpenVip = null;
    viewHeaderTextRight.setOnClickListener(null);
    viewHeaderTextRight = null;
  }
}
