/*
 * Fills ReceiveGiftActivity's four view fields from a source view; with no click bindings, unbind
 * only clears those fields and throws on a second call.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;

public class ReceiveGiftActivity_ViewBinding implements Unbinder {
  private ReceiveGiftActivity target;

  public ReceiveGiftActivity_ViewBinding(ReceiveGiftActivity target, View source) {
    this.target = target;

    target.iv_gift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'iv_gift'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btn_gift = Utils.findRequiredViewAsType(source, R.id.btn_gift, "field 'btn_gift'", RoundedImageView.class);
    // The header_back id is stored in the field named head_back; the lookup throws if the layout
    // lacks it.
    target.head_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'head_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReceiveGiftActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_gift = null;
    target.tv_title = null;
    target.btn_gift = null;
    target.head_back = null;
  }
}
