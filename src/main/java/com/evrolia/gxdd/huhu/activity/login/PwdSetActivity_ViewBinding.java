/*
 * Binds PwdSetActivity's four view fields from the given root, including etext_key as a plain
 * EditText. Clicks on the confirm button, the visibility icon and the back header go to the
 * activity's onClick, which branches on the id. The three clicked views are kept so unbind can
 * remove their listeners. unbind throws if the target was already cleared.
 */
package com.evrolia.gxdd.huhu.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class PwdSetActivity_ViewBinding implements Unbinder {

  private PwdSetActivity target;

  private View textBtnOkView;

  private View imgPasswordVisibilityView;

  private View headerBackView;

  public PwdSetActivity_ViewBinding(final PwdSetActivity target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of another type, fails here with an exception naming the quoted
    // field.
    target.etext_key = Utils.findRequiredViewAsType(source, R.id.etext_key, "field 'etext_key'", EditText.class);
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_btn_ok, "field 'text_btn_ok' and method 'onClick'");
    target.text_btn_ok = Utils.castView(view, R.id.text_btn_ok, "field 'text_btn_ok'", TextView.class);
    textBtnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_password_visibility, "field 'img_password_visibility' and method 'onClick'");
    target.img_password_visibility = Utils.castView(view, R.id.img_password_visibility, "field 'img_password_visibility'", ImageView.class);
    imgPasswordVisibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // header_back is the only view bound without a field.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PwdSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any further unbind call throw.
    this.target = null;

    target.etext_key = null;
    target.header_title_big = null;
    target.text_btn_ok = null;
    target.img_password_visibility = null;

    // The listeners are removed because they capture the target. Dropping the views releases the
    // old layout.
    textBtnOkView.setOnClickListener(null);
    textBtnOkView = null;
    imgPasswordVisibilityView.setOnClickListener(null);
    imgPasswordVisibilityView = null;
    headerBackView.setOnClickListener(null);
    headerBackView = null;
  }
}
