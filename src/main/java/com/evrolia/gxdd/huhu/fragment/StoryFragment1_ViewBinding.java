/*
 * Butter Knife binding for StoryFragment1: the constructor fills the six view fields from required
 * lookups in the root view, and unbind nulls them so the fragment no longer holds those views.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.widget.view.CustomWebView;
import com.jzvd.myjzvd.JzvdStd;

public class StoryFragment1_ViewBinding implements Unbinder {
  private StoryFragment1 target;

  public StoryFragment1_ViewBinding(StoryFragment1 target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks that id or the view has another type, so the layout
    // must contain all six.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
    target.jianJie = Utils.findRequiredViewAsType(source, R.id.iv_jianjie, "field 'jianJie'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", CustomWebView.class);
    target.jz_video = Utils.findRequiredViewAsType(source, R.id.jz_video, "field 'jz_video'", JzvdStd.class);
    target.ll_jz_video = Utils.findRequiredViewAsType(source, R.id.ll_jz_video, "field 'll_jz_video'", LinearLayout.class);
    target.ll_my_webview = Utils.findRequiredViewAsType(source, R.id.ll_my_webview, "field 'll_my_webview'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StoryFragment1 target = this.target;
    // Clearing target first makes any repeat call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.jianJie = null;
    target.mWebView = null;
    target.jz_video = null;
    target.ll_jz_video = null;
    target.ll_my_webview = null;
  }
}
