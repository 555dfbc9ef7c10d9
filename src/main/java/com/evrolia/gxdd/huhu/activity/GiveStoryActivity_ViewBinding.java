/*
 * Binds GiveStoryActivity's title, recipient name, recipient image and confirm views to its
 * fields. It routes clicks on the confirm view and on header_back to the activity's single
 * onClick. The binding keeps its own references to both clicked views so that unbind can detach
 * their listeners after nulling the fields. A second unbind finds target null and throws
 * IllegalStateException.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;

public class GiveStoryActivity_ViewBinding implements Unbinder {
  private GiveStoryActivity target;

  private View viewGiveStoryOk;

  private View viewHeaderBack;

  public GiveStoryActivity_ViewBinding(final GiveStoryActivity target, View source) {
    this.target = target;

    View view;
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.give_story_name = Utils.findRequiredViewAsType(source, R.id.give_story_name, "field 'give_story_name'", TextView.class);
    target.give_story_img = Utils.findRequiredViewAsType(source, R.id.give_story_img, "field 'give_story_img'", RoundedImageView.class);
    // give_story_ok is both a field and a click target, so it is found once, then cast into the
    // field, and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.give_story_ok, "field 'give_story_ok' and method 'onClick'");
    target.give_story_ok = Utils.castView(view, R.id.give_story_ok, "field 'give_story_ok'", RoundedImageView.class);
    viewGiveStoryOk = view;
    // Both listeners forward to the same onClick, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // header_back has no field in the activity, so only the binding's own reference to it is kept.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GiveStoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title = null;
    target.give_story_name = null;
    target.give_story_img = null;
    target.give_story_ok = null;

    // Each listener is removed from its retained view before that reference is cleared, so unbind
    // depends on the constructor having set both views.
    viewGiveStoryOk.setOnClickListener(null);
    viewGiveStoryOk = null;
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
  }
}
