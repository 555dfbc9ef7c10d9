/*
 * Binds VIPUseCodeActivity's four text view fields from a source view. It wires the OK button and
 * the header back button to target.onClick through debouncing listeners. unbind nulls the fields,
 * detaches both listeners and throws if it is called a second time.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class VIPUseCodeActivity_ViewBinding implements Unbinder {

  private VIPUseCodeActivity target;

  /**
   * The clicked views are stored so unbind can remove their listeners after the target's fields
   * are nulled.
   */
  private View viewUseCodeOk;

  private View viewHeaderBack;

  public VIPUseCodeActivity_ViewBinding(final VIPUseCodeActivity target, View source) {
    this.target = target;

    View view;
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    target.vip_introduce_tv = Utils.findRequiredViewAsType(source, R.id.vip_introduce_tv, "field 'vip_introduce_tv'", TextView.class);
    // The field is declared as TextView, so any TextView subclass in the layout passes this type
    // check.
    target.vip_use_code_edt = Utils.findRequiredViewAsType(source, R.id.vip_use_code_edt, "field 'vip_use_code_edt'", TextView.class);
    // The OK button is both a field and a click target. It is found once untyped, then cast, and
    // the same view receives the listener.
    view = Utils.findRequiredView(source, R.id.vip_use_code_ok, "field 'vip_use_code_ok' and method 'onClick'");
    target.vip_use_code_ok = Utils.castView(view, R.id.vip_use_code_ok, "field 'vip_use_code_ok'", TextView.class);
    viewUseCodeOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VIPUseCodeActivity target = this.target;
    // After the first unbind, target is null, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title_big = null;
    target.vip_introduce_tv = null;
    target.vip_use_code_edt = null;
    target.vip_use_code_ok = null;

    // Listeners are removed through the stored views because the target's fields were already
    // nulled above.
    viewUseCodeOk.setOnClickListener(null);
    viewUseCodeOk = null;
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
  }
}
