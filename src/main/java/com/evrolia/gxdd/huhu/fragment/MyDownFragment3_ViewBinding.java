/*
 * Fills the eight view fields of MyDownFragment3, including the top bar, the list, the placeholder
 * and the play and delete controls, from the inflated view. On unbind it sets every field back to
 * null, so the fragment no longer holds views once it is unbound.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class MyDownFragment3_ViewBinding implements Unbinder {
  private MyDownFragment3 target;

  public MyDownFragment3_ViewBinding(MyDownFragment3 target, View source) {
    // The target is kept so that unbind can null the same fields later.
    this.target = target;

    // Each findRequiredViewAsType call fails with a message naming the field if the id is missing
    // or the view has another type, so a layout without any one of these ids cannot be bound.
    target.layout_down_top = Utils.findRequiredViewAsType(source, R.id.layout_down_top, "field 'layout_down_top'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_default = Utils.findRequiredViewAsType(source, R.id.layout_default, "field 'layout_default'", RelativeLayout.class);
    target.layout_down_play = Utils.findRequiredViewAsType(source, R.id.layout_down_play, "field 'layout_down_play'", LinearLayout.class);
    target.layout_down_delete = Utils.findRequiredViewAsType(source, R.id.layout_down_delete, "field 'layout_down_delete'", LinearLayout.class);
    target.img_down_play = Utils.findRequiredViewAsType(source, R.id.img_down_play, "field 'img_down_play'", ImageView.class);
    target.img_down_delete = Utils.findRequiredViewAsType(source, R.id.img_down_delete, "field 'img_down_delete'", ImageView.class);
    target.text_down_play = Utils.findRequiredViewAsType(source, R.id.text_down_play, "field 'text_down_play'", TextView.class);
  }

  @Override
  public void unbind() {
    MyDownFragment3 target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so any field added to one list must be
    // added to the other.
    target.layout_down_top = null;
    target.recyclerView = null;
    target.layout_default = null;
    target.layout_down_play = null;
    target.layout_down_delete = null;
    target.img_down_play = null;
    target.img_down_delete = null;
    target.text_down_play = null;
  }
}
