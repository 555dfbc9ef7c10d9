/*
 * Binds PwdLoginActivity's five view fields from the given root. It routes clicks on the login
 * button, the clear icon and the back header to the activity's onClick, keeping those three views
 * so unbind can detach them. unbind nulls the target first, so calling it twice throws
 * IllegalStateException.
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

public class PwdLoginActivity_ViewBinding implements Unbinder {

  private PwdLoginActivity target;

  private View textPwdLoginView;

  private View imgClearView;

  private View headerBackView;

  public PwdLoginActivity_ViewBinding(final PwdLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, when the id is missing or the view type
    // differs. A missing view therefore fails here instead of appearing as a null later.
    target.etext_mobile = Utils.findRequiredViewAsType(source, R.id.etext_mobile, "field 'etext_mobile'", CustomeEditText.class);
    target.etext_key = Utils.findRequiredViewAsType(source, R.id.etext_key, "field 'etext_key'", CustomeEditText.class);
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_pwd_login, "field 'text_pwd_login' and method 'onClick'");
    target.text_pwd_login = Utils.castView(view, R.id.text_pwd_login, "field 'text_pwd_login'", TextView.class);
    textPwdLoginView = view;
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
    // header_back has a listener but no field in the activity.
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
    PwdLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields and the three tracked views releases references to the old
    // view tree.
    target.etext_mobile = null;
    target.etext_key = null;
    target.header_title_big = null;
    target.text_pwd_login = null;
    target.img_clear = null;

    // Detaching the listeners matters because each anonymous listener captures the target
    // activity.
    textPwdLoginView.setOnClickListener(null);
    textPwdLoginView = null;
    imgClearView.setOnClickListener(null);
    imgClearView = null;
    headerBackView.setOnClickListener(null);
    headerBackView = null;
  }
}
