/*
 * Shows a list of stored story entries, read from AppPreferences.getClassStoryList, in a
 * RecyclerView inside a pull-to-refresh layout, or an empty layout when there are none. initView
 * builds the list and registers a receiver once on the application context for the action
 * "com.evrolia.gxdd.widget.view.search.list.changed". A broadcast whose "search_list_changed"
 * extra is "1" reruns initView, so the list is rebuilt from preferences. onDestroy releases the
 * adapter and unregisters that receiver.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.StoryAdapter2;
import com.evrolia.gxdd.base.BaseLazyFragment;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchStoryFragment extends BaseLazyFragment {

  @BindView(R.id.refreshLayout)
  public TwinklingRefreshLayout refreshLayout;

  @BindView(R.id.recyclerView)
  public RecyclerView recyclerView;

  @BindView(R.id.layout_null)
  public RelativeLayout layout_null;

  public StoryAdapter2 adapter;

  /**
   * Set by newInstance, so it always refers to the most recently created fragment.
   */
  public static SearchStoryFragment instance;

  public static SearchStoryFragment newInstance(){
    instance = new SearchStoryFragment();
    return instance;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_layout_search;
  }

  /**
   * Returns early when a receiver already exists, so repeated initView calls register only once.
   * Registration uses the application context, so the receiver outlives the view until onDestroy
   * removes it.
   */
  private void registerSearchReceiver() {
    if (receiver != null) {
      return;
    }
    receiver = new SearchListReceiver();
    IntentFilter filter = new IntentFilter(
            "com.evrolia.gxdd.widget.view.search.list.changed");
    // Priority only matters for ordered broadcasts, where receivers with higher values are called
    // first.
    filter.setPriority(999);
    BaseApp.context.registerReceiver(receiver, filter);
  }

  class SearchListReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String status = intent
              .getStringExtra("search_list_changed");
      // The refreshLayout check skips the rebuild while the views are not bound, since initView
      // dereferences them.
      if (status != null && status.equals("1") && refreshLayout != null) {
        initView();
        if (adapter != null) {
         adapter.notifyDataSetChanged();
        }
      }
    }
  }

  SearchListReceiver receiver;

  @Override
  public void initView() {
    refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
    refreshLayout.setBottomView(new LoadingView(getContext()));
    refreshLayout.setAutoLoadMore(false);
    // Both callbacks only end the refresh or load-more animation; pulling reloads no data.
    refreshLayout.setOnRefreshListener(new RefreshListener() {
      @Override
      public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        refreshLayout.finishLoadmore();
      }

      @Override
      public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        refreshLayout.finishRefreshing();
      }
    });
    ArrayList<HashMap<String, Object>> historyList = AppPreferences
            .getClassStoryList();
    // A null or empty list shows the empty layout and detaches the old adapter.
    if (adapter != null) {
      adapter.unregister();
    }
    // Only a list with at least one entry gets a new adapter, which replaces the one unregistered
    // above.
    if(historyList!=null && historyList.size()>0 && !historyList.toString().equals("[]")) {
      layout_null.setVisibility(View.GONE);
      adapter = new StoryAdapter2(historyList);
      recyclerView.setNestedScrollingEnabled(false);
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      recyclerView.setHasFixedSize(true);
      recyclerView.setAdapter(adapter);
    }else{
      recyclerView.setAdapter(null);
      layout_null.setVisibility(View.VISIBLE);
    }
    registerSearchReceiver();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (adapter != null) {
      adapter.unregister();
    }
    // Unregistering a receiver that was never registered throws, for example when initView never
    // ran; the catch only logs, so onDestroy still completes.
    try {
      // 与注册时使用同一个 Context
      BaseApp.context.unregisterReceiver(receiver);
    } catch (Exception e) {
      LogUtil.logError(e.getMessage());
    }
  }
}
