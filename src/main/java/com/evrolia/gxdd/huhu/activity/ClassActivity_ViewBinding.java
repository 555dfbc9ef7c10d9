/*
 * Connects ClassActivity's header, refresh layout, list, empty-state layout and play bar views to
 * fields by id under a source view. Only header_back gets a click handler, which forwards to
 * target.onClick through a debouncing listener. unbind nulls every field, removes that listener,
 * and throws IllegalStateException if it is called again.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class ClassActivity_ViewBinding implements Unbinder {
  private ClassActivity target;

  private View headerBackView;

  public ClassActivity_ViewBinding(final ClassActivity target, View source) {
    this.target = target;

    View view;
    // header_back is looked up once and used twice: cast to ImageView for the field, and kept as
    // the click source. The description string names both uses for the error raised when the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.header_back, "field 'header_back' and method 'onClick'");
    target.header_back = Utils.castView(view, R.id.header_back, "field 'header_back'", ImageView.class);
    headerBackView = view;
    // A click that follows another too quickly is dropped before it reaches target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.header_text_right = Utils.findRequiredViewAsType(source, R.id.header_text_right, "field 'header_text_right'", TextView.class);
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
    target.rl_play_music = Utils.findRequiredViewAsType(source, R.id.rl_play_music, "field 'rl_play_music'", RelativeLayout.class);
    target.img_common_title = Utils.findRequiredViewAsType(source, R.id.img_common_title, "field 'img_common_title'", ImageView.class);
    target.text_common_title = Utils.findRequiredViewAsType(source, R.id.text_common_title, "field 'text_common_title'", TextView.class);
    target.text_common_from_cate = Utils.findRequiredViewAsType(source, R.id.text_common_from_cate, "field 'text_common_from_cate'", TextView.class);
    target.img_common_play = Utils.findRequiredViewAsType(source, R.id.img_common_play, "field 'img_common_play'", ImageView.class);
  }

  @Override
  public void unbind() {
    ClassActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind fails at this check instead of
    // touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_back = null;
    target.header_title = null;
    target.header_text_right = null;
    target.header_title_big = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;
    target.rl_play_music = null;
    target.img_common_title = null;
    target.text_common_title = null;
    target.text_common_from_cate = null;
    target.img_common_play = null;

    // Removing the listener drops its reference to target, since the anonymous listener captures
    // the activity.
    headerBackView.setOnClickListener(null);
    headerBackView = null;
  }
}
