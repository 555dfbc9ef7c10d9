/*
 * Binds PlayMusicTextActivity's six view fields from a source view and wires the header back and
 * share views to its onClick. Construction assigns the fields and listeners; unbind reverses both
 * once and throws on a second call.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class PlayMusicTextActivity_ViewBinding implements Unbinder {
  private PlayMusicTextActivity target;

  /**
   * Kept only so unbind can detach the listener; the back view has no field on the activity.
   */
  private View viewHeaderBack;

  private View viewImgShare;

  public PlayMusicTextActivity_ViewBinding(final PlayMusicTextActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the layout lacks the id, so a layout
    // missing any of these views fails at bind time.
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.rl_play_music = Utils.findRequiredViewAsType(source, R.id.rl_play_music, "field 'rl_play_music'", RelativeLayout.class);
    target.img_common_title = Utils.findRequiredViewAsType(source, R.id.img_common_title, "field 'img_common_title'", ImageView.class);
    target.text_common_title = Utils.findRequiredViewAsType(source, R.id.text_common_title, "field 'text_common_title'", TextView.class);
    target.text_common_from_cate = Utils.findRequiredViewAsType(source, R.id.text_common_from_cate, "field 'text_common_from_cate'", TextView.class);
    target.img_common_play = Utils.findRequiredViewAsType(source, R.id.img_common_play, "field 'img_common_play'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    // DebouncingOnClickListener drops a second click that lands before the first has been
    // processed, so a quick double tap on back or share calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share, "method 'onClick'");
    viewImgShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlayMusicTextActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title = null;
    target.rl_play_music = null;
    target.img_common_title = null;
    target.text_common_title = null;
    target.text_common_from_cate = null;
    target.img_common_play = null;

    // Detaching the listeners removes the views' reference back to the activity.
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewImgShare.setOnClickListener(null);
    viewImgShare = null;
  }
}
