/*
 * Binds fifteen view fields of PlayVideoNewActivity, among them the IjkPlayerView, the recycler
 * list and the loading views, and routes ten clickable views to its single onClick method. Five of
 * the clickable views (collect, share, last, next, intro) are also stored as fields, using one
 * lookup followed by a typed cast. The other five (back, set, to screen, exit screen, exchange
 * screen) are held only here for unbinding. The activity's onClick must therefore tell all ten
 * apart by view id, and unbind clears every field and listener and can run only once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.jalrinor.widget.media.IjkPlayerView;

public class PlayVideoNewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null here to detect a second call.
   */
  private PlayVideoNewActivity target;

  /**
   * One field per clickable view, kept so unbind can remove its listener.
   */
  private View viewCollect;

  private View viewShare;

  private View viewLast;

  private View viewNext;

  private View viewIntro;

  private View viewBack;

  private View viewSet;

  private View viewToScreen;

  private View viewExitScreen;

  private View viewExchangeScreen;

  public PlayVideoNewActivity_ViewBinding(final PlayVideoNewActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the id is absent from the source
    // view.
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ijkPlayerView = Utils.findRequiredViewAsType(source, R.id.ijkPlayerView, "field 'ijkPlayerView'", IjkPlayerView.class);
    target.rl_ijkPlayerView = Utils.findRequiredViewAsType(source, R.id.rl_ijkPlayerView, "field 'rl_ijkPlayerView'", RelativeLayout.class);
    target.img_black_gradual_bg = Utils.findRequiredViewAsType(source, R.id.img_black_gradual_bg, "field 'img_black_gradual_bg'", ImageView.class);
    // One lookup serves as both the field and the click target; castView then checks that the
    // found view is an ImageView, failing with the field description if it is not.
    view = Utils.findRequiredView(source, R.id.img_play_video_collect, "field 'img_play_video_collect' and method 'onClick'");
    target.img_play_video_collect = Utils.castView(view, R.id.img_play_video_collect, "field 'img_play_video_collect'", ImageView.class);
    viewCollect = view;
    // Debounced: a click that arrives before the previous one has been handled is dropped, so a
    // quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play_video_share, "field 'img_play_video_share' and method 'onClick'");
    target.img_play_video_share = Utils.castView(view, R.id.img_play_video_share, "field 'img_play_video_share'", ImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play_video_last, "field 'img_play_video_last' and method 'onClick'");
    target.img_play_video_last = Utils.castView(view, R.id.img_play_video_last, "field 'img_play_video_last'", ImageView.class);
    viewLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play_video_next, "field 'img_play_video_next' and method 'onClick'");
    target.img_play_video_next = Utils.castView(view, R.id.img_play_video_next, "field 'img_play_video_next'", ImageView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play_video_intro, "field 'img_play_video_intro' and method 'onClick'");
    target.img_play_video_intro = Utils.castView(view, R.id.img_play_video_intro, "field 'img_play_video_intro'", ImageView.class);
    viewIntro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // v_bg_gray is taken as a plain View, so no type check is made.
    target.v_bg_gray = Utils.findRequiredView(source, R.id.v_bg_gray, "field 'v_bg_gray'");
    target.ll_dialog_layout = Utils.findRequiredViewAsType(source, R.id.ll_dialog_layout, "field 'll_dialog_layout'", LinearLayout.class);
    target.img_rotate_anim_loading = Utils.findRequiredViewAsType(source, R.id.img_rotate_anim_loading, "field 'img_rotate_anim_loading'", ImageView.class);
    target.rl_ijkPlayerView_top_blue = Utils.findRequiredViewAsType(source, R.id.rl_ijkPlayerView_top_blue, "field 'rl_ijkPlayerView_top_blue'", RelativeLayout.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    // From here on the views have no activity field; only the listener references in this class
    // keep them reachable for unbind.
    view = Utils.findRequiredView(source, R.id.img_play_video_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play_video_set, "method 'onClick'");
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play_video_to_screen, "method 'onClick'");
    viewToScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as plain Views, since only their clicks are used.
    view = Utils.findRequiredView(source, R.id.text_exit_screen, "method 'onClick'");
    viewExitScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_exchange_screen, "method 'onClick'");
    viewExchangeScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlayVideoNewActivity target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, so after unbind the activity holds no view references from this
    // binding.
    target.text_title = null;
    target.recyclerView = null;
    target.ijkPlayerView = null;
    target.rl_ijkPlayerView = null;
    target.img_black_gradual_bg = null;
    target.img_play_video_collect = null;
    target.img_play_video_share = null;
    target.img_play_video_last = null;
    target.img_play_video_next = null;
    target.img_play_video_intro = null;
    target.v_bg_gray = null;
    target.ll_dialog_layout = null;
    target.img_rotate_anim_loading = null;
    target.rl_ijkPlayerView_top_blue = null;
    target.text_name = null;

    // Setting each listener to null removes the view's reference to the activity through that
    // listener.
    viewCollect.setOnClickListener(null);
    viewCollect = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewLast.setOnClickListener(null);
    viewLast = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewIntro.setOnClickListener(null);
    viewIntro = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
    viewToScreen.setOnClickListener(null);
    viewToScreen = null;
    viewExitScreen.setOnClickListener(null);
    viewExitScreen = null;
    viewExchangeScreen.setOnClickListener(null);
    viewExchangeScreen = null;
  }
}
