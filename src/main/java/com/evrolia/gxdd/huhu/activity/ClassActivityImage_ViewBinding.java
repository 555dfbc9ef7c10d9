/*
 * Connects ClassActivityImage's view fields to views found by id under a source view, and routes
 * clicks on both back buttons to target.onClick through debouncing listeners. The constructor
 * makes every binding at once. unbind reverses it by nulling each field and clearing both
 * listeners, and a second call throws IllegalStateException because target is already null by
 * then.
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
import com.evrolia.gxdd.huhu.view.WeRecycleView;

public class ClassActivityImage_ViewBinding implements Unbinder {
  private ClassActivityImage target;

  /**
   * The back button views are kept only so that unbind can remove their listeners; the activity
   * has no fields for them.
   */
  private View headerBackView;

  private View headerBackClassView;

  public ClassActivityImage_ViewBinding(final ClassActivityImage target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or has
    // another type.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycleView'", WeRecycleView.class);
    target.header_transparent = Utils.findRequiredViewAsType(source, R.id.header_transparent, "field 'header_transparent'", RelativeLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.rl_play_music = Utils.findRequiredViewAsType(source, R.id.rl_play_music, "field 'rl_play_music'", RelativeLayout.class);
    target.img_common_title = Utils.findRequiredViewAsType(source, R.id.img_common_title, "field 'img_common_title'", ImageView.class);
    target.text_common_title = Utils.findRequiredViewAsType(source, R.id.text_common_title, "field 'text_common_title'", TextView.class);
    target.text_common_from_cate = Utils.findRequiredViewAsType(source, R.id.text_common_from_cate, "field 'text_common_from_cate'", TextView.class);
    target.img_common_play = Utils.findRequiredViewAsType(source, R.id.img_common_play, "field 'img_common_play'", ImageView.class);
    target.layout_class_header_title_text = Utils.findRequiredViewAsType(source, R.id.layout_class_header_title_text, "field 'layout_class_header_title_text'", RelativeLayout.class);
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    target.text_introduction = Utils.findRequiredViewAsType(source, R.id.text_introduction, "field 'text_introduction'", TextView.class);
    // Both back buttons bind only their click, and each call to target.onClick passes the clicked
    // view so the activity can tell them apart by id.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    headerBackView = view;
    // The debouncing listener drops a click that arrives right after another one, so a double tap
    // does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_back_class, "method 'onClick'");
    headerBackClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ClassActivityImage target = this.target;
    // Clearing target first makes unbind usable exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.mRecycleView = null;
    target.header_transparent = null;
    target.header = null;
    target.header_title = null;
    target.rl_play_music = null;
    target.img_common_title = null;
    target.text_common_title = null;
    target.text_common_from_cate = null;
    target.img_common_play = null;
    target.layout_class_header_title_text = null;
    target.header_title_big = null;
    target.text_introduction = null;

    headerBackView.setOnClickListener(null);
    headerBackView = null;
    headerBackClassView.setOnClickListener(null);
    headerBackClassView = null;
  }
}
