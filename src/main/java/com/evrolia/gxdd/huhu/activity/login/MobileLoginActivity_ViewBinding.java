/*
 * Wires MobileLoginActivity's layout to its fields and its click handling. The constructor looks
 * up each required view in the given root and stores eight of them in the activity's public
 * fields. It routes clicks on seven views to the activity's single onClick, which has to branch on
 * the view id. Those seven views are also kept here so unbind can detach their listeners. Binding
 * and unbind pair once: unbind clears the target, so a second call throws.
 */
package com.evrolia.gxdd.huhu.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.CustomeEditText;

public class MobileLoginActivity_ViewBinding implements Unbinder {

  /**
   * Activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MobileLoginActivity target;

  /**
   * Each View field below holds a view that was given a click listener, and is kept only so unbind
   * can remove that listener.
   */
  private View textYzmView;

  private View textYyyzmView;

  private View textMobileLoginView;

  private View imgClearView;

  private View textPasswordLoginView;

  private View headerBackView;

  private View textHelpView;

  public MobileLoginActivity_ViewBinding(final MobileLoginActivity target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a listener: it is looked up once, then
    // cast into the field and given the listener.
    View view;
    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent or
    // the view has another type. A layout change therefore fails at bind time rather than showing
    // up as a null later.
    target.etext_mobile = Utils.findRequiredViewAsType(source, R.id.etext_mobile, "field 'etext_mobile'", CustomeEditText.class);
    target.etext_key = Utils.findRequiredViewAsType(source, R.id.etext_key, "field 'etext_key'", CustomeEditText.class);
    view = Utils.findRequiredView(source, R.id.text_yzm, "field 'text_yzm' and method 'onClick'");
    target.text_yzm = Utils.castView(view, R.id.text_yzm, "field 'text_yzm'", TextView.class);
    textYzmView = view;
    // Every listener calls the same target.onClick. The debouncing wrapper filters rapid repeated
    // taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_yyyzm, "field 'text_yyyzm' and method 'onClick'");
    target.text_yyyzm = Utils.castView(view, R.id.text_yyyzm, "field 'text_yyyzm'", TextView.class);
    textYyyzmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_mobile_login, "field 'text_mobile_login' and method 'onClick'");
    target.text_mobile_login = Utils.castView(view, R.id.text_mobile_login, "field 'text_mobile_login'", TextView.class);
    textMobileLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_clear, "field 'img_clear' and method 'onClick'");
    target.img_clear = Utils.castView(view, R.id.img_clear, "field 'img_clear'", ImageView.class);
    imgClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_password_login, "field 'text_password_login' and method 'onClick'");
    target.text_password_login = Utils.castView(view, R.id.text_password_login, "field 'text_password_login'", TextView.class);
    textPasswordLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // header_back and text_help have no activity field, only a click handler, so only the listener
    // and its tracking field are set.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_help, "method 'onClick'");
    textHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MobileLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's view references lets the old views be released. Activity code that
    // reads these fields after unbind gets null.
    target.etext_mobile = null;
    target.etext_key = null;
    target.text_yzm = null;
    target.header_title_big = null;
    target.text_yyyzm = null;
    target.text_mobile_login = null;
    target.img_clear = null;
    target.text_password_login = null;

    // Removing each listener breaks the link from the view back to the target through the
    // anonymous listener, which captures target.
    textYzmView.setOnClickListener(null);
    textYzmView = null;
    textYyyzmView.setOnClickListener(null);
    textYyyzmView = null;
    textMobileLoginView.setOnClickListener(null);
    textMobileLoginView = null;
    imgClearView.setOnClickListener(null);
    imgClearView = null;
    textPasswordLoginView.setOnClickListener(null);
    textPasswordLoginView = null;
    headerBackView.setOnClickListener(null);
    headerBackView = null;
    textHelpView.setOnClickListener(null);
    textHelpView = null;
  }
}
