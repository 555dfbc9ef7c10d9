/*
 * Binds the play screen's video player and stop image to fields of InteractiveVideoPlayActivity,
 * and routes taps on the stop image to its onClick. unbind undoes both and may run only once.
 */
package com.evrolia.gxdd.huhu.activity.interaction;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.jalrinor.widget.media.IjkPlayerView;

public class InteractiveVideoPlayActivity_ViewBinding implements Unbinder {
  private InteractiveVideoPlayActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's own field has been nulled.
   */
  private View viewImgInteractiveVideoStop;

  public InteractiveVideoPlayActivity_ViewBinding(final InteractiveVideoPlayActivity target,
      View source) {
    this.target = target;

    View view;
    target.ijkPlayerView = Utils.findRequiredViewAsType(source, R.id.ijkPlayerView, "field 'ijkPlayerView'", IjkPlayerView.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the error thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.img_interactive_video_stop, "field 'img_interactive_video_stop' and method 'onClick'");
    target.img_interactive_video_stop = Utils.castView(view, R.id.img_interactive_video_stop, "field 'img_interactive_video_stop'", ImageView.class);
    viewImgInteractiveVideoStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InteractiveVideoPlayActivity target = this.target;
    // A second unbind call fails here because target is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ijkPlayerView = null;
    target.img_interactive_video_stop = null;

    viewImgInteractiveVideoStop.setOnClickListener(null);
    viewImgInteractiveVideoStop = null;
  }
}
