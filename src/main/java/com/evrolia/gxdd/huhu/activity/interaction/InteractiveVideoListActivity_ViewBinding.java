/*
 * Connects InteractiveVideoListActivity's five view fields and the two click sources of its
 * onClick to an inflated view tree, and releases them in unbind. The back and egg views get
 * debounced listeners forwarding to target.onClick and are kept only so unbind can detach them.
 * Any missing id or wrong widget type throws during construction.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class InteractiveVideoListActivity_ViewBinding implements Unbinder {
  private InteractiveVideoListActivity target;

  private View backView;

  private View eggView;

  public InteractiveVideoListActivity_ViewBinding(final InteractiveVideoListActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is absent under source or has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    target.text_learn_number = Utils.findRequiredViewAsType(source, R.id.text_learn_number, "field 'text_learn_number'", TextView.class);
    target.text_nd_number = Utils.findRequiredViewAsType(source, R.id.text_nd_number, "field 'text_nd_number'", TextView.class);
    target.layout_interactive_video = Utils.findRequiredViewAsType(source, R.id.layout_interactive_video, "field 'layout_interactive_video'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_video_back, "method 'onClick'");
    backView = view;
    // The debounced listener drops a click that comes in before its re-enable is posted, so a
    // double tap calls onClick once.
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
    // Only one call is allowed. Clearing this.target first makes a second call throw
    // IllegalStateException.
    InteractiveVideoListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.text_name = null;
    target.text_learn_number = null;
    target.text_nd_number = null;
    target.layout_interactive_video = null;

    // Detaching the listeners releases the anonymous classes that capture the activity.
    backView.setOnClickListener(null);
    backView = null;
    eggView.setOnClickListener(null);
    eggView = null;
  }
}
