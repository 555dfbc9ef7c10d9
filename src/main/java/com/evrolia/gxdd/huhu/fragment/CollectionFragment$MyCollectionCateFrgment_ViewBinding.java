package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

/**
 * Connects the album tab's fields to views in its inflated layout; unbind() clears them again.
 */
public class CollectionFragment$MyCollectionCateFrgment_ViewBinding implements Unbinder {
  private CollectionFragment.MyCollectionCateFrgment target;

  public CollectionFragment$MyCollectionCateFrgment_ViewBinding(
      CollectionFragment.MyCollectionCateFrgment target, View source) {
    this.target = target;

    // Each lookup names the field and expected type so a missing or mismatched view can be
    // reported.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_default = Utils.findRequiredViewAsType(source, R.id.layout_default, "field 'layout_default'", RelativeLayout.class);
    target.text_content1 = Utils.findRequiredViewAsType(source, R.id.text_content1, "field 'text_content1'", TextView.class);
    target.img_default = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'img_default'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectionFragment.MyCollectionCateFrgment target = this.target;
    // unbind() may run only once per binding; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references; initViews afterwards would hit null views.
    target.recyclerView = null;
    target.layout_default = null;
    target.text_content1 = null;
    target.img_default = null;
  }
}
