/*
 * Butter Knife binding for StoryFragment2: fills its list, header text and download button fields
 * from required lookups, and nulls them on unbind, which StoryFragment2.onDestroy calls through
 * its Unbinder.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class StoryFragment2_ViewBinding implements Unbinder {
  private StoryFragment2 target;

  public StoryFragment2_ViewBinding(StoryFragment2 target, View source) {
    this.target = target;

    target.rv_story = Utils.findRequiredViewAsType(source, R.id.rv_story, "field 'rv_story'", RecyclerView.class);
    target.header_text = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'header_text'", TextView.class);
    target.img_down = Utils.findRequiredViewAsType(source, R.id.img_down, "field 'img_down'", ImageView.class);
  }

  @Override
  public void unbind() {
    StoryFragment2 target = this.target;
    // Nulling target first makes a second unbind throw, which is why onDestroy wraps the call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_story = null;
    target.header_text = null;
    target.img_down = null;
  }
}
