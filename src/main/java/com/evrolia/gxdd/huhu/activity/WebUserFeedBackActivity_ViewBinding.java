/*
 * Butter Knife binding for the feedback activity. The constructor looks up each annotated view in
 * the given root and assigns it to the activity's fields, and unbind clears those fields.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.CoolIndicator.CoolIndicator;
import com.tencent.smtt.sdk.WebView;

public class WebUserFeedBackActivity_ViewBinding implements Unbinder {
  private WebUserFeedBackActivity target;

  /**
   * Each lookup requires the view to exist with the expected type; the quoted field name goes into
   * the error raised when it does not.
   */
  public WebUserFeedBackActivity_ViewBinding(WebUserFeedBackActivity target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
    target.coolIndicator =
        Utils.findRequiredViewAsType(source, R.id.coolIndicator, "field 'coolIndicator'", CoolIndicator.class);
  }

  @Override public void unbind() {
    WebUserFeedBackActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.header = null;
    target.header_back = null;
    target.header_title = null;
    target.mWebView = null;
    target.coolIndicator = null;
  }
}
