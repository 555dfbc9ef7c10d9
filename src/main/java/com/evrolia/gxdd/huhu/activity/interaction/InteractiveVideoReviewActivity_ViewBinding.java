/*
 * Binds the review activity's views and click handling in ButterKnife's style. The constructor
 * looks up each required view in source, assigns it to the activity's public field, and routes
 * clicks from seven views to target.onClick through debouncing listeners. It keeps its own
 * reference to each clickable view so that unbind can detach the listeners, even for the two views
 * that have no field on the activity. unbind clears every field and reference, and calling it a
 * second time throws.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

import pl.droidsonroids.gif.GifImageView;

public class InteractiveVideoReviewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are already
   * gone.
   */
  private InteractiveVideoReviewActivity target;

  private View viewTextBtnOk;

  private View viewVideoLast;

  private View viewVideoNext;

  private View viewVideoShare;

  private View viewReviewPlay;

  private View viewVideoBack;

  private View viewNdBg;

  public InteractiveVideoReviewActivity_ViewBinding(final InteractiveVideoReviewActivity target,
      View source) {
    this.target = target;

    // Reused for each view that has both a field and a click listener, so the same object is cast
    // into the field and also stored for unbind.
    View view;
    target.text_review_content = Utils.findRequiredViewAsType(source, R.id.text_review_content, "field 'text_review_content'", TextView.class);
    target.text_review_title = Utils.findRequiredViewAsType(source, R.id.text_review_title, "field 'text_review_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_btn_ok, "field 'text_btn_ok' and method 'onClick'");
    target.text_btn_ok = Utils.castView(view, R.id.text_btn_ok, "field 'text_btn_ok'", TextView.class);
    viewTextBtnOk = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick, which limits
    // duplicate actions such as double egg collection.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.text_nd_number = Utils.findRequiredViewAsType(source, R.id.text_nd_number, "field 'text_nd_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_interactive_video_last, "field 'img_interactive_video_last' and method 'onClick'");
    target.img_interactive_video_last = Utils.castView(view, R.id.img_interactive_video_last, "field 'img_interactive_video_last'", ImageView.class);
    viewVideoLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_interactive_video_next, "field 'img_interactive_video_next' and method 'onClick'");
    target.img_interactive_video_next = Utils.castView(view, R.id.img_interactive_video_next, "field 'img_interactive_video_next'", ImageView.class);
    viewVideoNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_interactive_video_share, "field 'img_interactive_video_share' and method 'onClick'");
    target.img_interactive_video_share = Utils.castView(view, R.id.img_interactive_video_share, "field 'img_interactive_video_share'", ImageView.class);
    viewVideoShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layout_interactive_video = Utils.findRequiredViewAsType(source, R.id.layout_interactive_video, "field 'layout_interactive_video'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_interactive_video_review_play, "field 'img_interactive_video_review_play' and method 'onClick'");
    target.img_interactive_video_review_play = Utils.castView(view, R.id.img_interactive_video_review_play, "field 'img_interactive_video_review_play'", GifImageView.class);
    viewReviewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back and egg-icon views get only a click listener and no activity field, so these
    // private references are the only way to detach them.
    view = Utils.findRequiredView(source, R.id.img_video_back, "method 'onClick'");
    viewVideoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_nd_bg, "method 'onClick'");
    viewNdBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InteractiveVideoReviewActivity target = this.target;
    // A second call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_review_content = null;
    target.text_review_title = null;
    target.text_btn_ok = null;
    target.text_nd_number = null;
    target.img_interactive_video_last = null;
    target.img_interactive_video_next = null;
    target.img_interactive_video_share = null;
    target.layout_interactive_video = null;
    target.img_interactive_video_review_play = null;

    // Listeners are removed so the views no longer call into the released activity. The references
    // are then dropped.
    viewTextBtnOk.setOnClickListener(null);
    viewTextBtnOk = null;
    viewVideoLast.setOnClickListener(null);
    viewVideoLast = null;
    viewVideoNext.setOnClickListener(null);
    viewVideoNext = null;
    viewVideoShare.setOnClickListener(null);
    viewVideoShare = null;
    viewReviewPlay.setOnClickListener(null);
    viewReviewPlay = null;
    viewVideoBack.setOnClickListener(null);
    viewVideoBack = null;
    viewNdBg.setOnClickListener(null);
    viewNdBg = null;
  }
}
