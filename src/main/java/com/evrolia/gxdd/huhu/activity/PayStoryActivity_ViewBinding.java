/*
 * Connects PayStoryActivity's public view fields and its onClick handler to the inflated layout,
 * and undoes that on unbind. The constructor looks each id up in source and casts it into the
 * matching target field. It gives the five clickable views a debouncing listener that forwards to
 * target.onClick, and keeps those views so unbind can detach them. unbind clears target first,
 * then nulls every field and listener, so a second call fails.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class PayStoryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private PayStoryActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners.
   */
  private View viewHeaderBack;

  private View viewLayoutCoupon;

  private View viewLayoutAlipay;

  private View viewLayoutWxpay;

  private View viewTextPayBtn;

  public PayStoryActivity_ViewBinding(final PayStoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing from the layout, so
    // every listed view must exist.
    view = Utils.findRequiredView(source, R.id.header_back, "field 'header_back' and method 'onClick'");
    target.header_back = Utils.castView(view, R.id.header_back, "field 'header_back'", ImageView.class);
    viewHeaderBack = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, then hands the
    // view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which finds and casts in one step.
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.img_title = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'img_title'", ImageView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.text_story_num = Utils.findRequiredViewAsType(source, R.id.text_story_num, "field 'text_story_num'", TextView.class);
    target.text_needcoins = Utils.findRequiredViewAsType(source, R.id.text_needcoins, "field 'text_needcoins'", TextView.class);
    target.text_huhubi_number = Utils.findRequiredViewAsType(source, R.id.text_huhubi_number, "field 'text_huhubi_number'", TextView.class);
    target.text_coupon = Utils.findRequiredViewAsType(source, R.id.text_coupon, "field 'text_coupon'", TextView.class);
    target.text_pay_money = Utils.findRequiredViewAsType(source, R.id.text_pay_money, "field 'text_pay_money'", TextView.class);
    target.img_alipay_sel = Utils.findRequiredViewAsType(source, R.id.img_alipay_sel, "field 'img_alipay_sel'", ImageView.class);
    target.img_wxpay_sel = Utils.findRequiredViewAsType(source, R.id.img_wxpay_sel, "field 'img_wxpay_sel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.text_pay_btn, "field 'text_pay_btn' and method 'onClick'");
    target.text_pay_btn = Utils.castView(view, R.id.text_pay_btn, "field 'text_pay_btn'", TextView.class);
    viewTextPayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.text_vip = Utils.findRequiredViewAsType(source, R.id.text_vip, "field 'text_vip'", TextView.class);
    target.rl_to_be_vip = Utils.findRequiredViewAsType(source, R.id.rl_to_be_vip, "field 'rl_to_be_vip'", RelativeLayout.class);
    target.rl_vip = Utils.findRequiredViewAsType(source, R.id.rl_vip, "field 'rl_vip'", RelativeLayout.class);
    target.text_vip_discount = Utils.findRequiredViewAsType(source, R.id.text_vip_discount, "field 'text_vip_discount'", TextView.class);
    // layout_coupon, layout_alipay and layout_wxpay have no field on the activity; they are looked
    // up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.layout_coupon, "method 'onClick'");
    viewLayoutCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_alipay, "method 'onClick'");
    viewLayoutAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wxpay, "method 'onClick'");
    viewLayoutWxpay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PayStoryActivity target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields so the activity no longer holds its views after unbinding.
    target.header_back = null;
    target.header_title = null;
    target.img_title = null;
    target.text_title = null;
    target.text_story_num = null;
    target.text_needcoins = null;
    target.text_huhubi_number = null;
    target.text_coupon = null;
    target.text_pay_money = null;
    target.img_alipay_sel = null;
    target.img_wxpay_sel = null;
    target.text_pay_btn = null;
    target.text_vip = null;
    target.rl_to_be_vip = null;
    target.rl_vip = null;
    target.text_vip_discount = null;

    // Listeners are removed so the views stop referring back to the activity through
    // target.onClick.
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewTextPayBtn.setOnClickListener(null);
    viewTextPayBtn = null;
    viewLayoutCoupon.setOnClickListener(null);
    viewLayoutCoupon = null;
    viewLayoutAlipay.setOnClickListener(null);
    viewLayoutAlipay = null;
    viewLayoutWxpay.setOnClickListener(null);
    viewLayoutWxpay = null;
  }
}
