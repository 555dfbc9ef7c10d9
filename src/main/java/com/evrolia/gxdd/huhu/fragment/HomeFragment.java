/*
 * Home tab fragment that renders cached home data and refreshes it through its presenter. The
 * presenter's loadHome leads to showLoading, which requests the index through HomeIndexApi and, on
 * success, redraws everything from BaseApp.cache. Pull-down refresh repeats that request. The
 * first pull-up sets a global full-data flag and reloads once, and later pull-ups just close the
 * footer. A loading flag blocks overlapping requests, and an empty-state layout appears only when
 * the device is offline and nothing is listed.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.HomeAdapter;
import com.evrolia.gxdd.adapter.HomeSlideAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseMvpFragment;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.activity.NewSearchActivity;
import com.evrolia.gxdd.presenter.HomeFragmentPresenter;
import com.evrolia.gxdd.remote.api.HomeIndexApi;
import com.evrolia.gxdd.view.HomeView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页「听故事」. Shows what HomeIndexApi put into BaseApp.cache: the search hint, the banner and
 * the index tags in a header row, then the "home_list" rows through HomeAdapter.
 */
public class HomeFragment extends BaseMvpFragment<HomeView, HomeFragmentPresenter> implements HomeView {

    public TwinklingRefreshLayout refreshLayout;
    public RecyclerView rv_home;
    public LinearLayout ll_search;
    public TextView text_search;
    public RelativeLayout layout_null;

    private View headView;
    private RecyclerView rv_banner;
    private RecyclerView rv_index_tag;
    /**
     * showHomeData replaces this adapter whenever the header is already attached, so no other code
     * should keep a reference to an earlier one.
     */
    private HomeAdapter homeAdapter;
    // 正在请求首页数据时不再重复请求
    private boolean loading = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected HomeFragmentPresenter createPresenter() {
        return new HomeFragmentPresenter(this, getContext());
    }

    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        rv_home = rootView.findViewById(R.id.rv_home);
        ll_search = rootView.findViewById(R.id.ll_search);
        text_search = rootView.findViewById(R.id.text_search);
        layout_null = rootView.findViewById(R.id.layout_null);

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), NewSearchActivity.class));
            }
        });

        // 20 spans per row: title and one-up rows take 20, two-up rows take 10.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 20, LinearLayoutManager.VERTICAL, false);
        rv_home.setLayoutManager(gridLayoutManager);
        // Inflated with rv_home as the parent but not attached to it; showHomeData hands it to the
        // adapter as the list header.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.home_header_layout, rv_home, false);
        rv_banner = headView.findViewById(R.id.rv_banner);
        rv_index_tag = headView.findViewById(R.id.rv_index_tag);
        homeAdapter = new HomeAdapter();
        // A default span of 20 on the 20-span grid makes rows full width unless the adapter says
        // otherwise.
        homeAdapter.defaultSpanSize = 20;
        rv_home.setAdapter(homeAdapter);

        refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
        refreshLayout.setBottomView(new LoadingView(getContext()));
        // Load more runs only on a pull-up gesture, not automatically when the list reaches its
        // end.
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                presenter.loadHome();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // HomeIndexApi stops after the tenth theme until this flag is set.
                if (!BaseApp.SHOULD_LOAD_ALL_HOME_DATA) {
                    // The flag is global and nothing here resets it, so only the first pull-up in
                    // the process triggers a reload.
                    BaseApp.SHOULD_LOAD_ALL_HOME_DATA = true;
                    presenter.loadHome();
                } else {
                    // There is nothing more to fetch, so the footer closes right away.
                    refreshLayout.finishLoadmore();
                }
            }
        });

        // Cached content is drawn first so the screen is not blank while a request runs.
        showHomeData();
        // 首次安装时首页先于 Gapi/Index/all 返回打开，缓存为空就自己加载
        if (BaseApp.cache.getAsObject("home_list") == null) {
            // Requested only when the list cache is missing; an empty cached list does not trigger
            // a load.
            presenter.loadHome();
        }
    }

    /**
     * Called by HomeFragmentPresenter.loadHome: requests the home index for the current age; the
     * result is read back from BaseApp.cache.
     */
    @Override
    public void showLoading() {
        // A second request while one is outstanding is dropped, and the first one's callback
        // closes the indicators.
        if (loading) {
            return;
        }
        // When offline, loading stays false so a later attempt can still run.
        if (NetworkUtils.getNetworkType(getContext()) == -1) {
            ToastUtils.showShort(BaseApp.context, BaseApp.NetWorkStateNo);
            showNetworkState(false);
            finishRefresh();
            return;
        }
        loading = true;
        // The age id from preferences selects which index HomeIndexApi loads.
        new HomeIndexApi(getContext()).loadHomeIndex(AppPreferences.getAgeId(), new DataCallback() {
            @Override
            public void onSuccess(Payload pd) {
                loading = false;
                // The callback may arrive after the view is gone; loading is cleared before this
                // check, so the next request is never blocked.
                if (rootView == null || refreshLayout == null) {
                    return;
                }
                showHomeData();
                finishRefresh();
            }

            @Override
            public void onError(String err) {
                loading = false;
                LogUtil.logError("HomeFragment loadHomeIndex: " + err);
                // An error leaves the cached content as it was and only closes the indicators.
                finishRefresh();
            }
        });
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            // Both indicators are closed because this path serves refresh and load-more alike.
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
        }
    }

    private void showNetworkState(boolean connected) {
        if (layout_null != null) {
            // Visible only when the device is disconnected and the adapter is empty; offline with
            // 5 rows keeps it hidden.
            layout_null.setVisibility(connected || homeAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fills the search hint, the header (banner and index tags) and the list from the cache.
     */
    private void showHomeData() {
        String hint = AppPreferences.getHintKeyWord();
        // An empty or missing hint leaves whatever text the view already shows.
        if (hint != null && !hint.isEmpty()) {
            text_search.setText(hint);
        }

        // Cache entries are cast without a check, so a different stored type throws
        // ClassCastException here.
        ArrayList<HashMap<String, Object>> bannerList = (ArrayList<HashMap<String, Object>>) BaseApp.cache.getAsObject("banner_list");
        if (bannerList != null && bannerList.size() > 0) {
            rv_banner.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are set on every call, which rebuilds the banner
            // from scratch.
            rv_banner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rv_banner.setAdapter(new HomeSlideAdapter(bannerList, R.layout.item_home_banner, "2"));
        } else {
            rv_banner.setVisibility(View.GONE);
        }

        ArrayList<HashMap<String, Object>> indexTagList = (ArrayList<HashMap<String, Object>>) BaseApp.cache.getAsObject("index_tag");
        if (indexTagList != null && indexTagList.size() > 0) {
            rv_index_tag.setVisibility(View.VISIBLE);
            // The tag grid also has 20 spans; how many spans each tag takes is not set here.
            rv_index_tag.setLayoutManager(new GridLayoutManager(getContext(), 20));
            rv_index_tag.setAdapter(new HomeSlideAdapter(indexTagList, R.layout.home_indext_tag, "2"));
        } else {
            rv_index_tag.setVisibility(View.GONE);
        }

        List<Object> homeList = (List<Object>) BaseApp.cache.getAsObject("home_list");
        // A missing or empty list leaves the adapter untouched, so the old rows stay on screen.
        if (homeList != null && homeList.size() > 0) {
            // The header row is rebuilt each time, so it must leave the list before it goes back in.
            if (headView.getParent() != null) {
                // Setting the adapter to null makes the RecyclerView drop the views the old
                // adapter created, including the header. A fresh adapter with the same default
                // span then takes the header again; on the first fill the header has no parent and
                // the existing adapter is reused.
                rv_home.setAdapter(null);
                homeAdapter = new HomeAdapter();
                homeAdapter.defaultSpanSize = 20;
                rv_home.setAdapter(homeAdapter);
            }
            // A new ArrayList copy is passed, so the adapter never holds the cached list object
            // itself.
            homeAdapter.refreshData(new ArrayList<Object>(homeList), false, headView);
        }
        // Runs after the list is filled, so the empty-state check sees the new item count.
        showNetworkState(NetworkUtils.getNetworkType(getContext()) != -1);
    }
}
