/*
 * Header-pager page that only declares bound views: a scroll view, a reply list and an empty-state
 * layout. It has no behavior of its own.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;

public class StoryFragment3 extends HeaderPageFragment {
  @BindView(R.id.scrollView)
  public MyScrollView scrollView;

  @BindView(R.id.rv_reply)
  public RecyclerView rv_reply;


  @BindView(R.id.layout_null)
  public RelativeLayout layout_null;

}
