/*
 * Header-pager page that only declares Butter Knife-bound views: a scroll view, an image, a custom
 * web view and a video player with their containers. It adds no behavior of its own.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.widget.view.CustomWebView;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;
import com.jzvd.myjzvd.JzvdStd;

public class StoryFragment1 extends HeaderPageFragment {
  @BindView(R.id.scrollView) public MyScrollView scrollView;
  @BindView(R.id.iv_jianjie) public ImageView jianJie;
  @BindView(R.id.mWebView) public CustomWebView mWebView;
  @BindView(R.id.jz_video) public JzvdStd jz_video;
  @BindView(R.id.ll_jz_video) public LinearLayout ll_jz_video;
  @BindView(R.id.ll_my_webview) public LinearLayout ll_my_webview;

}
