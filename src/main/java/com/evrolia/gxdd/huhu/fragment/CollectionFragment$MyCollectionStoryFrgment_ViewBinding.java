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
 * Connects the story tab's fields to views in its inflated layout; unbind() clears them again.
 */
public class CollectionFragment$MyCollectionStoryFrgment_ViewBinding implements Unbinder {
  private CollectionFragment.MyCollectionStoryFrgment target;

  public CollectionFragment$MyCollectionStoryFrgment_ViewBinding(
      CollectionFragment.MyCollectionStoryFrgment target, View source) {
    this.target = target;

    // Same ids as the album tab, since both tabs inflate fragment_recyclerview.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_default = Utils.findRequiredViewAsType(source, R.id.layout_default, "field 'layout_default'", RelativeLayout.class);
    target.text_content1 = Utils.findRequiredViewAsType(source, R.id.text_content1, "field 'text_content1'", TextView.class);
    target.img_default = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'img_default'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectionFragment.MyCollectionStoryFrgment target = this.target;
    // unbind() may run only once per binding; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After clearing, callbacks still in flight see null views, which the story tab's onError
    // catches.
    target.recyclerView = null;
    target.layout_default = null;
    target.text_content1 = null;
    target.img_default = null;
  }
}
