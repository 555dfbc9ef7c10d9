/*
 * Butter Knife binding for StoryFragment3: the constructor fills the three view fields from
 * required lookups in the root view, and unbind nulls them.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;

public class StoryFragment3_ViewBinding implements Unbinder {
  private StoryFragment3 target;

  public StoryFragment3_ViewBinding(StoryFragment3 target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
    target.rv_reply = Utils.findRequiredViewAsType(source, R.id.rv_reply, "field 'rv_reply'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StoryFragment3 target = this.target;
    // A repeat unbind throws here because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.rv_reply = null;
    target.layout_null = null;
  }
}
