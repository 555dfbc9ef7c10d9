/*
 * Connects ClassHomeActivity's view fields to the views under a given root and routes header_back
 * clicks to the activity's onClick; unbind undoes both. The constructor must run before the
 * activity reads those fields. unbind may run only once.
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
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.huhu.view.GridViewForScrollView;
import com.evrolia.gxdd.huhu.view.WordWrapView;

public class ClassHomeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private ClassHomeActivity target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View headerBackView;

  public ClassHomeActivity_ViewBinding(final ClassHomeActivity target, View source) {
	this.target = target;

	// findRequiredViewAsType throws if the id is missing or the view has another type, and the
	// quoted text names the field in that error.
	target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
	target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
	target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
	target.wordWrapView = Utils.findRequiredViewAsType(source, R.id.wordWrapView, "field 'wordWrapView'", WordWrapView.class);
	target.gv_age_gridView = Utils.findRequiredViewAsType(source, R.id.gv_age_gridView, "field 'gv_age_gridView'", GridViewForScrollView.class);
	target.gv_hot_gridView = Utils.findRequiredViewAsType(source, R.id.gv_hot_gridView, "field 'gv_hot_gridView'", GridViewForScrollView.class);
	target.my_scrollView = Utils.findRequiredViewAsType(source, R.id.my_scrollView, "field 'my_scrollView'", MyScrollView.class);
	target.rl_play_music = Utils.findRequiredViewAsType(source, R.id.rl_play_music, "field 'rl_play_music'", RelativeLayout.class);
	target.img_common_title = Utils.findRequiredViewAsType(source, R.id.img_common_title, "field 'img_common_title'", ImageView.class);
	target.text_common_title = Utils.findRequiredViewAsType(source, R.id.text_common_title, "field 'text_common_title'", TextView.class);
	target.text_common_from_cate = Utils.findRequiredViewAsType(source, R.id.text_common_from_cate, "field 'text_common_from_cate'", TextView.class);
	target.img_common_play = Utils.findRequiredViewAsType(source, R.id.img_common_play, "field 'img_common_play'", ImageView.class);
	View view;
	view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
	headerBackView = view;
	// The debouncing listener drops clicks that follow too quickly and passes the rest to onClick,
	// which switches on the view id.
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View clickedView) {
		target.onClick(clickedView);
	  }
	});
  }

  @Override
  public void unbind() {
	ClassHomeActivity target = this.target;
	// A second call throws because target was cleared by the first.
	if (target == null) throw new IllegalStateException("Bindings already cleared.");
	this.target = null;

	target.header_title = null;
	target.header_title_big = null;
	target.layout_null = null;
	target.wordWrapView = null;
	target.gv_age_gridView = null;
	target.gv_hot_gridView = null;
	target.my_scrollView = null;
	target.rl_play_music = null;
	target.img_common_title = null;
	target.text_common_title = null;
	target.text_common_from_cate = null;
	target.img_common_play = null;

	// Removing the listener drops its reference to the activity.
	headerBackView.setOnClickListener(null);
	headerBackView = null;
  }
}
