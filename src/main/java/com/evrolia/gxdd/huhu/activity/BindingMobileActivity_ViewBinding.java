/*
 * Connects BindingMobileActivity's annotated fields and click handler to the views of an inflated
 * layout. The constructor looks up each required id in source and assigns it to the activity's
 * public field. Ids with a click binding get a DebouncingOnClickListener that forwards to
 * target.onClick, and the view is also kept in a private field. unbind uses those private fields
 * to clear the listeners and nulls the activity's view fields, and it may run only once per
 * instance.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.CustomeEditText;

public class BindingMobileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that bindings are already cleared.
   */
  private BindingMobileActivity target;

  /**
   * These view fields exist only so unbind can remove click listeners without searching the layout
   * again.
   */
  private View viewHeaderTextRight;

  private View viewTextYzm;

  private View viewTextYyyzm;

  private View viewTextMobileLogin;

  private View viewImgClear;

  private View viewHeaderBack;

  private View viewTextHelp;

  public BindingMobileActivity_ViewBinding(final BindingMobileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description string is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.header_text_right, "field 'header_text_right' and method 'onClick'");
    target.header_text_right = Utils.castView(view, R.id.header_text_right, "field 'header_text_right'", TextView.class);
    viewHeaderTextRight = view;
    // The debouncing listener drops rapid repeated clicks, then forwards to onClick, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });
    // Views with no click binding are found and cast in a single call and are not kept in this
    // class.
    target.etext_mobile = Utils.findRequiredViewAsType(source, R.id.etext_mobile, "field 'etext_mobile'", CustomeEditText.class);
    target.etext_key = Utils.findRequiredViewAsType(source, R.id.etext_key, "field 'etext_key'", CustomeEditText.class);
    view = Utils.findRequiredView(source, R.id.text_yzm, "field 'text_yzm' and method 'onClick'");
    target.text_yzm = Utils.castView(view, R.id.text_yzm, "field 'text_yzm'", TextView.class);
    viewTextYzm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_yyyzm, "field 'text_yyyzm' and method 'onClick'");
    target.text_yyyzm = Utils.castView(view, R.id.text_yyyzm, "field 'text_yyyzm'", TextView.class);
    viewTextYyyzm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_mobile_login, "field 'text_mobile_login' and method 'onClick'");
    target.text_mobile_login = Utils.castView(view, R.id.text_mobile_login, "field 'text_mobile_login'", TextView.class);
    viewTextMobileLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_clear, "field 'img_clear' and method 'onClick'");
    target.img_clear = Utils.castView(view, R.id.img_clear, "field 'img_clear'", ImageView.class);
    viewImgClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_back, "field 'header_back' and method 'onClick'");
    target.header_back = Utils.castView(view, R.id.header_back, "field 'header_back'", ImageView.class);
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });
    // text_help has only a click binding and no activity field, so viewTextHelp is its only
    // reference.
    view = Utils.findRequiredView(source, R.id.text_help, "method 'onClick'");
    viewTextHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BindingMobileActivity target = this.target;
    // A second unbind finds target null and throws instead of touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views so they can be released
    // after unbinding.
    target.header_text_right = null;
    target.etext_mobile = null;
    target.etext_key = null;
    target.text_yzm = null;
    target.header_title_big = null;
    target.text_yyyzm = null;
    target.text_mobile_login = null;
    target.img_clear = null;
    target.header_back = null;

    // Each listener is removed before the reference is dropped, so a late click cannot reach the
    // activity.
    viewHeaderTextRight.setOnClickListener(null);
    viewHeaderTextRight = null;
    viewTextYzm.setOnClickListener(null);
    viewTextYzm = null;
    viewTextYyyzm.setOnClickListener(null);
    viewTextYyyzm = null;
    viewTextMobileLogin.setOnClickListener(null);
    viewTextMobileLogin = null;
    viewImgClear.setOnClickListener(null);
    viewImgClear = null;
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewTextHelp.setOnClickListener(null);
    viewTextHelp = null;
  }
}
