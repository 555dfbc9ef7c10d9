/*
 * Binds HomeActivity's annotated view fields to views found under a root view, failing at once if
 * any required view is missing or of the wrong type. unbind clears them again.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.CustomeTabLayout;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Each findRequiredViewAsType call throws if the id is absent or the view cannot be cast. The
   * quoted field description names the offending field in that error.
   */
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.home_viewPager = Utils.findRequiredViewAsType(source, R.id.home_viewPager, "field 'home_viewPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", CustomeTabLayout.class);
    target.rl_play_music = Utils.findRequiredViewAsType(source, R.id.rl_play_music, "field 'rl_play_music'", RelativeLayout.class);
    target.img_common_title = Utils.findRequiredViewAsType(source, R.id.img_common_title, "field 'img_common_title'", ImageView.class);
    target.text_common_title = Utils.findRequiredViewAsType(source, R.id.text_common_title, "field 'text_common_title'", TextView.class);
    target.text_common_from_cate = Utils.findRequiredViewAsType(source, R.id.text_common_from_cate, "field 'text_common_from_cate'", TextView.class);
    target.img_common_play = Utils.findRequiredViewAsType(source, R.id.img_common_play, "field 'img_common_play'", ImageView.class);
    target.home_activity = Utils.findRequiredViewAsType(source, R.id.home_activity, "field 'home_activity'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // Only the first unbind call works. target is cleared right away, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the layout's views once
    // unbinding is done.
    target.home_viewPager = null;
    target.tab = null;
    target.rl_play_music = null;
    target.img_common_title = null;
    target.text_common_title = null;
    target.text_common_from_cate = null;
    target.img_common_play = null;
    target.home_activity = null;
  }
}
