/*
 * Lists the class categories stored in AppPreferences, showing layout_null instead when the list
 * is null or empty. A broadcast whose extra search_list_changed is "1" makes the fragment rebuild
 * the list from preferences. The refresh header and footer are installed, but both callbacks
 * finish immediately, so pulling loads nothing. The receiver is registered on BaseApp.context and
 * removed in onDestroy.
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
import com.evrolia.gxdd.adapter.ClassCateAdapter;
import com.evrolia.gxdd.base.BaseLazyFragment;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchCateFragment extends BaseLazyFragment {

    /**
     * Only the most recent newInstance() result is kept here. The receiver reloads its own outer
     * fragment.
     */
    public static SearchCateFragment instance;
    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    public ClassCateAdapter adapter;
    @BindView(R.id.refreshLayout)
    public TwinklingRefreshLayout refreshLayout;
    /**
     * Null until initView first runs; the null check in registerListChangeReceiver relies on this.
     */
    ListChangedReceiver receiver;

    /**
     * 实例化Fragment
     */
    public static SearchCateFragment newInstance() {
        instance = new SearchCateFragment();
        return instance;
    }

    /**
     * The null check stops repeated registration when initView runs again. Priority 999 only
     * orders this receiver among receivers of an ordered broadcast.
     */
    private void registerListChangeReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new ListChangedReceiver();
        IntentFilter filter = new IntentFilter("com.evrolia.gxdd.widget.view.search.list.changed");
        filter.setPriority(999);
        BaseApp.context.registerReceiver(receiver, filter);
    }

    /**
     * Runs again on every change broadcast. Each run builds a new adapter; the receiver is
     * registered on the first run only.
     */
    @Override
    public void initView() {
        refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
        refreshLayout.setBottomView(new LoadingView(getContext()));
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishRefreshing(); //暂不加载
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishLoadmore(); //暂不加载
            }
        });
        //填充数据
        ArrayList<HashMap<String, Object>> listData = AppPreferences.getClassCateList();
        // For a non-empty list, it hides the empty view and builds a fresh adapter.
        if (listData != null && listData.size() > 0 && !listData.toString().equals("[]")) {
            layout_null.setVisibility(View.GONE);
            adapter = new ClassCateAdapter(listData);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            // Clearing the adapter removes rows left from an earlier run, since initView can run
            // again after the list has emptied.
            recyclerView.setAdapter(null);
            layout_null.setVisibility(View.VISIBLE);
        }
        registerListChangeReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception raised while unregistering, for example when initView never ran and
            // receiver is still null, is logged instead of propagating.
            BaseApp.context.unregisterReceiver(receiver);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_layout_search;
    }


    class ListChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String listChanged = intent.getStringExtra("search_list_changed");
            // Other extra values, or a missing extra, are ignored. A null getView() means the
            // fragment has no view to update, so the reload is skipped.
            if (listChanged != null && listChanged.equals("1")) {
                if (getView() == null) {
                    return;
                }
                initView();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }


        }
    }

}
