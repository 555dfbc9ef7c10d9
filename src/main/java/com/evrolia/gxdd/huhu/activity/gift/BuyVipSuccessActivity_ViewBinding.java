/*
 * Binds the success activity's views and clicks. The constructor looks up each required view by
 * id, assigns it to the matching activity field, and attaches debouncing listeners to four views
 * that forward to the activity's onClick. The clickable views are also kept in this class so that
 * unbind can detach their listeners. unbind clears the activity's fields and these references, and
 * it can run only once.
 */
package com.evrolia.gxdd.huhu.activity.gift;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class BuyVipSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, where null means the bindings are already
   * cleared.
   */
  private BuyVipSuccessActivity target;

  private View headerBackView;

  private View sendGiftView;

  private View refreshBtnView;

  private View labelMyCardView;

  public BuyVipSuccessActivity_ViewBinding(final BuyVipSuccessActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, so the view can be stored and given a listener after its
    // lookup.
    View view;
    // Each required lookup fails if the layout lacks the id, so the layout must contain every view
    // listed here.
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.text_card_number = Utils.findRequiredViewAsType(source, R.id.text_card_number, "field 'text_card_number'", TextView.class);
    target.text_card_title = Utils.findRequiredViewAsType(source, R.id.text_card_title, "field 'text_card_title'", TextView.class);
    target.text_card_content = Utils.findRequiredViewAsType(source, R.id.text_card_content, "field 'text_card_content'", TextView.class);
    target.text_card_from = Utils.findRequiredViewAsType(source, R.id.text_card_from, "field 'text_card_from'", TextView.class);
    target.text_card_listen = Utils.findRequiredViewAsType(source, R.id.text_card_listen, "field 'text_card_listen'", TextView.class);
    // This view is both a field and a click target, so it is found untyped first, then cast for
    // the field, while the raw view gets the listener.
    view = Utils.findRequiredView(source, R.id.text_label_my_card, "field 'text_label_my_card' and method 'onClick'");
    target.text_label_my_card = Utils.castView(view, R.id.text_label_my_card, "field 'text_label_my_card'", TextView.class);
    labelMyCardView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding them to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.text_send_gift_date = Utils.findRequiredViewAsType(source, R.id.text_send_gift_date, "field 'text_send_gift_date'", TextView.class);
    target.text_my_card_total_num = Utils.findRequiredViewAsType(source, R.id.text_my_card_total_num, "field 'text_my_card_total_num'", TextView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
    // Views bound only for clicks use an untyped lookup because no field receives them.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_refresh_btn, "method 'onClick'");
    refreshBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_send_gift, "method 'onClick'");
    sendGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BuyVipSuccessActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so this binding holds no reference to the activity afterwards.
    this.target = null;

    target.header_title = null;
    target.text_card_number = null;
    target.text_card_title = null;
    target.text_card_content = null;
    target.text_card_from = null;
    target.text_card_listen = null;
    target.text_label_my_card = null;
    target.text_send_gift_date = null;
    target.text_my_card_total_num = null;
    target.layout_null = null;

    // Removing the listeners stops these views from calling onClick on an unbound activity.
    labelMyCardView.setOnClickListener(null);
    labelMyCardView = null;
    headerBackView.setOnClickListener(null);
    headerBackView = null;
    refreshBtnView.setOnClickListener(null);
    refreshBtnView = null;
    sendGiftView.setOnClickListener(null);
    sendGiftView = null;
  }
}
