/*
 * Connects the four views of GiftActivity's layout to its public fields, and clears them again.
 * The constructor looks up each id under the source view and casts it to the field's type. unbind
 * nulls the same fields and can succeed only once, because a second call finds target already null
 * and throws IllegalStateException.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class GiftActivity_ViewBinding implements Unbinder {
  private GiftActivity target;

  public GiftActivity_ViewBinding(GiftActivity target, View source) {
    this.target = target;

    // Each lookup fails, naming the field in its message, if the id is absent or the view is not
    // of the given class.
    target.iv_main = Utils.findRequiredViewAsType(source, R.id.iv_main, "field 'iv_main'", ImageView.class);
    target.btn_skip = Utils.findRequiredViewAsType(source, R.id.btn_skip, "field 'btn_skip'", TextView.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", TextView.class);
    target.btn_gift = Utils.findRequiredViewAsType(source, R.id.btn_gift, "field 'btn_gift'", Button.class);
  }

  @Override
  public void unbind() {
    GiftActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_main = null;
    target.btn_skip = null;
    target.btn_login = null;
    target.btn_gift = null;
  }
}
