/*
 * Binds CommonWebViewActivity's loading image field to its view and clears it on unbind. The view
 * must exist in the given root, and unbind may run only once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  private CommonWebViewActivity target;

  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View source) {
	this.target = target;

	target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
  }

  @Override
  public void unbind() {
	CommonWebViewActivity target = this.target;
	// A second unbind throws because target was cleared the first time.
	if (target == null) throw new IllegalStateException("Bindings already cleared.");
	this.target = null;

	target.iv_loading = null;
  }
}
