/*
 * Connects InteractiveVideoCourseActivity's bound fields and its onClick handler to an inflated
 * view tree, and undoes this in unbind. The constructor finds each id under source, casts it to
 * the field's widget type and stores it in the activity's public field. For the five clickable ids
 * it also installs a debounced listener that forwards to target.onClick. The clickable views are
 * kept here so unbind can detach their listeners.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class InteractiveVideoCourseActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as already cleared.
   */
  private InteractiveVideoCourseActivity target;

  /**
   * These five views hold listeners. They are kept only so unbind can remove them.
   */
  private View courseView;

  private View qaView;

  private View reviewView;

  private View backView;

  private View eggView;

  /**
   * source is the root to search. Every lookup throws if an id is absent or has the wrong type, so
   * a layout missing any of these views fails here rather than later.
   */
  public InteractiveVideoCourseActivity_ViewBinding(final InteractiveVideoCourseActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string is used only to name the field in the exception thrown when the view
    // is missing or is not an ImageView.
    target.img_interactive_video_1 = Utils.findRequiredViewAsType(source, R.id.img_interactive_video_1, "field 'img_interactive_video_1'", ImageView.class);
    target.img_interactive_video_2 = Utils.findRequiredViewAsType(source, R.id.img_interactive_video_2, "field 'img_interactive_video_2'", ImageView.class);
    target.img_interactive_video_3 = Utils.findRequiredViewAsType(source, R.id.img_interactive_video_3, "field 'img_interactive_video_3'", ImageView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.text_title_1 = Utils.findRequiredViewAsType(source, R.id.text_title_1, "field 'text_title_1'", TextView.class);
    target.text_title_2 = Utils.findRequiredViewAsType(source, R.id.text_title_2, "field 'text_title_2'", TextView.class);
    target.text_title_3 = Utils.findRequiredViewAsType(source, R.id.text_title_3, "field 'text_title_3'", TextView.class);
    target.text_nd_number = Utils.findRequiredViewAsType(source, R.id.text_nd_number, "field 'text_nd_number'", TextView.class);
    target.text_learn_number = Utils.findRequiredViewAsType(source, R.id.text_learn_number, "field 'text_learn_number'", TextView.class);
    target.img_interactive_video_locked_2 = Utils.findRequiredViewAsType(source, R.id.img_interactive_video_locked_2, "field 'img_interactive_video_locked_2'", ImageView.class);
    target.img_interactive_video_locked_3 = Utils.findRequiredViewAsType(source, R.id.img_interactive_video_locked_3, "field 'img_interactive_video_locked_3'", ImageView.class);
    // Views that are both a field and a click source are found once, cast for the field, and kept
    // uncast for the listener.
    view = Utils.findRequiredView(source, R.id.rl_interactive_video_course, "field 'rl_interactive_video_course' and method 'onClick'");
    target.rl_interactive_video_course = Utils.castView(view, R.id.rl_interactive_video_course, "field 'rl_interactive_video_course'", RelativeLayout.class);
    courseView = view;
    // The debouncing listener drops a further click that comes in before its re-enable is posted
    // to the main thread, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_interactive_video_q_a, "field 'rl_interactive_video_q_a' and method 'onClick'");
    target.rl_interactive_video_q_a = Utils.castView(view, R.id.rl_interactive_video_q_a, "field 'rl_interactive_video_q_a'", RelativeLayout.class);
    qaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_interactive_video_review, "field 'rl_interactive_video_review' and method 'onClick'");
    target.rl_interactive_video_review = Utils.castView(view, R.id.rl_interactive_video_review, "field 'rl_interactive_video_review'", RelativeLayout.class);
    reviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layout_interactive_video = Utils.findRequiredViewAsType(source, R.id.layout_interactive_video, "field 'layout_interactive_video'", LinearLayout.class);
    target.img_has_finished_1 = Utils.findRequiredViewAsType(source, R.id.img_has_finished_1, "field 'img_has_finished_1'", ImageView.class);
    target.img_has_finished_2 = Utils.findRequiredViewAsType(source, R.id.img_has_finished_2, "field 'img_has_finished_2'", ImageView.class);
    target.img_has_finished_3 = Utils.findRequiredViewAsType(source, R.id.img_has_finished_3, "field 'img_has_finished_3'", ImageView.class);
    // The activity has no field for the back and egg views, only the click method, so just the
    // listener is wired.
    view = Utils.findRequiredView(source, R.id.img_video_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_nd_bg, "method 'onClick'");
    eggView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is cleared before anything else, so a second unbind hits the null check and
    // throws instead of nulling the fields twice.
    InteractiveVideoCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any activity code that reads them after
    // unbind would throw NullPointerException.
    target.img_interactive_video_1 = null;
    target.img_interactive_video_2 = null;
    target.img_interactive_video_3 = null;
    target.text_title = null;
    target.text_title_1 = null;
    target.text_title_2 = null;
    target.text_title_3 = null;
    target.text_nd_number = null;
    target.text_learn_number = null;
    target.img_interactive_video_locked_2 = null;
    target.img_interactive_video_locked_3 = null;
    target.rl_interactive_video_course = null;
    target.rl_interactive_video_q_a = null;
    target.rl_interactive_video_review = null;
    target.layout_interactive_video = null;
    target.img_has_finished_1 = null;
    target.img_has_finished_2 = null;
    target.img_has_finished_3 = null;

    // Removing the listeners stops these views from holding anonymous classes that capture the
    // activity.
    courseView.setOnClickListener(null);
    courseView = null;
    qaView.setOnClickListener(null);
    qaView = null;
    reviewView.setOnClickListener(null);
    reviewView = null;
    backView.setOnClickListener(null);
    backView = null;
    eggView.setOnClickListener(null);
    eggView = null;
  }
}
