/*
 * Binds PlayMusicActivity's layout in one pass. Plain views are looked up and cast into activity
 * fields. Each clickable view is also saved in a private field and given a
 * DebouncingOnClickListener that forwards to the activity's onClick. unbind undoes this once: it
 * drops the target, nulls all 27 activity fields and detaches the 13 saved listeners. Two of those
 * views, to_cate_layout and img_play_music_list, have no activity field and are held only here.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;

/**
 * Sets up ButterKnife bindings for PlayMusicActivity: it fills the view fields and routes the
 * player's clicks (play, last/next, list, timer, share, collection, reply, album, host, more and
 * the play list) to onClick.
 */
public class PlayMusicActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses the null to detect a second call.
   */
  private PlayMusicActivity target;

  /**
   * The click-bound views are kept here so unbind can detach their listeners.
   */
  private View viewImgMusicPlay;

  private View viewImgShare;

  private View viewHeaderBack;

  private View viewImgCollection;

  private View viewImgReply;

  private View viewImgList;

  private View viewToCateLayout;

  private View viewImgSetTime;

  private View viewHeaderHostName;

  private View viewImgMore;

  private View viewImgMusicLast;

  private View viewImgMusicNext;

  private View viewImgPlayMusicList;

  /**
   * source is the root the ids are looked up in. A missing id makes findRequiredView throw, and
   * the error names the field or method from the description string. Bindings made before that
   * point stay in place.
   */
  public PlayMusicActivity_ViewBinding(final PlayMusicActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view, from its lookup until its listener is set.
    View view;
    // findRequiredViewAsType finds and casts in one step. It is used for views the activity reads
    // but does not click.
    target.text_story_duration1 = Utils.findRequiredViewAsType(source, R.id.text_story_duration1, "field 'text_story_duration1'", TextView.class);
    target.text_set_time = Utils.findRequiredViewAsType(source, R.id.text_set_time, "field 'text_set_time'", TextView.class);
    // A clickable view with a field takes two steps: findRequiredView gets the raw View, then
    // castView checks it is an ImageView before the field is set.
    view = Utils.findRequiredView(source, R.id.img_set_time, "field 'img_set_time' and method 'onClick'");
    target.img_set_time = Utils.castView(view, R.id.img_set_time, "field 'img_set_time'", ImageView.class);
    viewImgSetTime = view;
    // DebouncingOnClickListener drops clicks that arrive before a runnable it posts has run, so a
    // burst of taps on the timer reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same onClick and passes itself, so the activity receives
        // the tapped view and decides what to do.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_music_play, "field 'img_music_play' and method 'onClick'");
    target.img_music_play = Utils.castView(view, R.id.img_music_play, "field 'img_music_play'", ImageView.class);
    viewImgMusicPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two duration labels and the seek bar get fields only; no seek bar listener is set by
    // this binder.
    target.text_story_duration2 = Utils.findRequiredViewAsType(source, R.id.text_story_duration2, "field 'text_story_duration2'", TextView.class);
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.img_list, "field 'img_list' and method 'onClick'");
    target.img_list = Utils.castView(view, R.id.img_list, "field 'img_list'", ImageView.class);
    viewImgList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Share, collection and reply use the same two-step pattern, and each keeps its own saved view
    // for unbind.
    view = Utils.findRequiredView(source, R.id.img_share, "field 'img_share' and method 'onClick'");
    target.img_share = Utils.castView(view, R.id.img_share, "field 'img_share'", ImageView.class);
    viewImgShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_collection, "field 'img_collection' and method 'onClick'");
    target.img_collection = Utils.castView(view, R.id.img_collection, "field 'img_collection'", ImageView.class);
    viewImgCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_reply, "field 'img_reply' and method 'onClick'");
    target.img_reply = Utils.castView(view, R.id.img_reply, "field 'img_reply'", ImageView.class);
    viewImgReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.text_reply_number = Utils.findRequiredViewAsType(source, R.id.text_reply_number, "field 'text_reply_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_back, "field 'header_back' and method 'onClick'");
    target.header_back = Utils.castView(view, R.id.header_back, "field 'header_back'", ImageView.class);
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ad, category, title image and share rows are fields only. img_title must be a
    // RoundedImageView and rl_title a CardView, or the cast throws.
    target.img_ad = Utils.findRequiredViewAsType(source, R.id.img_ad, "field 'img_ad'", ImageView.class);
    target.cate_name = Utils.findRequiredViewAsType(source, R.id.cate_name, "field 'cate_name'", TextView.class);
    target.text_story_num = Utils.findRequiredViewAsType(source, R.id.text_story_num, "field 'text_story_num'", TextView.class);
    target.cate_img = Utils.findRequiredViewAsType(source, R.id.cate_img, "field 'cate_img'", ImageView.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.img_title = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'img_title'", RoundedImageView.class);
    target.ll_share_1 = Utils.findRequiredViewAsType(source, R.id.ll_share_1, "field 'll_share_1'", LinearLayout.class);
    target.ll_share_2 = Utils.findRequiredViewAsType(source, R.id.ll_share_2, "field 'll_share_2'", LinearLayout.class);
    target.rl_ad = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rl_ad'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_more, "field 'img_more' and method 'onClick'");
    target.img_more = Utils.castView(view, R.id.img_more, "field 'img_more'", ImageView.class);
    viewImgMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_host_name, "field 'header_host_name' and method 'onClick'");
    target.header_host_name = Utils.castView(view, R.id.header_host_name, "field 'header_host_name'", TextView.class);
    viewHeaderHostName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_img_border = Utils.findRequiredViewAsType(source, R.id.rl_img_border, "field 'rl_img_border'", RelativeLayout.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", CardView.class);
    // Previous and next forward to the same onClick as play, and the activity's onClick decides
    // what each one does.
    view = Utils.findRequiredView(source, R.id.img_music_last, "field 'img_music_last' and method 'onClick'");
    target.img_music_last = Utils.castView(view, R.id.img_music_last, "field 'img_music_last'", ImageView.class);
    viewImgMusicLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_music_next, "field 'img_music_next' and method 'onClick'");
    target.img_music_next = Utils.castView(view, R.id.img_music_next, "field 'img_music_next'", ImageView.class);
    viewImgMusicNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // to_cate_layout is bound for clicks only, so its description names just the method. The
    // activity has no field for it, and unbind reaches it through viewToCateLayout.
    view = Utils.findRequiredView(source, R.id.to_cate_layout, "method 'onClick'");
    viewToCateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // img_play_music_list, like to_cate_layout, reaches the activity only as the view passed to
    // onClick.
    view = Utils.findRequiredView(source, R.id.img_play_music_list, "method 'onClick'");
    viewImgPlayMusicList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the activity's fields are nulled.
    PlayMusicActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means the binder already counts as unbound even if a later step
    // throws.
    this.target = null;

    // Fields of clickable views are nulled here too. Their listeners are removed separately below,
    // through the saved views.
    target.text_story_duration1 = null;
    target.text_set_time = null;
    target.img_set_time = null;
    target.img_music_play = null;
    target.text_story_duration2 = null;
    target.seek_bar = null;
    target.img_list = null;
    target.img_share = null;
    target.img_collection = null;
    target.img_reply = null;
    target.text_reply_number = null;
    target.header_back = null;
    target.img_ad = null;
    target.cate_name = null;
    target.text_story_num = null;
    target.cate_img = null;
    target.header_title = null;
    target.img_title = null;
    target.ll_share_1 = null;
    target.ll_share_2 = null;
    target.rl_ad = null;
    target.img_more = null;
    target.header_host_name = null;
    target.rl_img_border = null;
    target.rl_title = null;
    target.img_music_last = null;
    target.img_music_next = null;

    // Listeners are removed so the views no longer call back into the activity after unbinding.
    viewImgMusicPlay.setOnClickListener(null);
    // Each saved view reference is also cleared, so the binder holds no views after unbind.
    viewImgMusicPlay = null;
    viewImgShare.setOnClickListener(null);
    viewImgShare = null;
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewImgCollection.setOnClickListener(null);
    viewImgCollection = null;
    viewImgReply.setOnClickListener(null);
    viewImgReply = null;
    viewImgList.setOnClickListener(null);
    viewImgList = null;
    // The activity keeps no reference to to_cate_layout or img_play_music_list, so this binder is
    // the only place their listeners can be removed.
    viewToCateLayout.setOnClickListener(null);
    viewToCateLayout = null;
    viewImgSetTime.setOnClickListener(null);
    viewImgSetTime = null;
    viewHeaderHostName.setOnClickListener(null);
    viewHeaderHostName = null;
    viewImgMore.setOnClickListener(null);
    viewImgMore = null;
    viewImgMusicLast.setOnClickListener(null);
    viewImgMusicLast = null;
    viewImgMusicNext.setOnClickListener(null);
    viewImgMusicNext = null;
    viewImgPlayMusicList.setOnClickListener(null);
    viewImgPlayMusicList = null;
  }
}
