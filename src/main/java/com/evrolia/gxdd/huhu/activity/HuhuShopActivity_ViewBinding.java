/*
 * Sets HuhuShopActivity's iv_loading to the ImageView with that id under the given root view, and
 * nulls it on unbind. target is cleared first, so a second unbind throws IllegalStateException.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class HuhuShopActivity_ViewBinding implements Unbinder {
  private HuhuShopActivity target;

  public HuhuShopActivity_ViewBinding(HuhuShopActivity target, View source) {
    this.target = target;

    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
  }

  @Override
  public void unbind() {
    HuhuShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_loading = null;
  }
}
