package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.evrolia.gxdd.R;

/**
 * Connects the story tab's fields to views in its inflated layout; a() clears them again.
 */
public class CollectionFragment$MyCollectionStoryFrgment_ViewBinding implements Unbinder {
  private CollectionFragment.MyCollectionStoryFrgment target;

  public CollectionFragment$MyCollectionStoryFrgment_ViewBinding(
      CollectionFragment.MyCollectionStoryFrgment target, View source) {
    this.target = target;

    // Same ids as the album tab, since both tabs inflate fragment_recyclerview.
    target.recyclerView = c_2.c(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_default = c_2.c(source, R.id.layout_default, "field 'layout_default'", RelativeLayout.class);
    target.text_content1 = c_2.c(source, R.id.text_content1, "field 'text_content1'", TextView.class);
    target.img_default = c_2.c(source, R.id.img_default, "field 'img_default'", ImageView.class);
  }

  @Override
  public void a() {
    CollectionFragment.MyCollectionStoryFrgment target = this.target;
    // a() may run only once per binding; a second call throws because target is already null.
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
