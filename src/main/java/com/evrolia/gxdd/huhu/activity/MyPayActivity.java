/*
 * Shows programs the user has bought, loaded once from OrderApi with the argument "3". They appear
 * in a RecyclerView inside MyScrollView, under a big title. onCreate sets the back button and then
 * runs initRefresh. initRefresh sets up the scroll listener, configures the refresh layout with
 * refresh and auto load-more off, and starts the load last. The load callback builds a new adapter
 * and toggles the empty layout, and scrolling past 150 shows the small title.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.huhu.scrollview.ScrollViewListener;
import com.evrolia.gxdd.adapter.PayCateAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.OrderApi;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPayActivity extends BaseActivity {
    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.header_text_right)
    public TextView header_text_right;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    public TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;
    @BindView(R.id.my_scrollView)
    public MyScrollView my_scrollView;
    public PayCateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pay);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPayActivity.this.finish();
            }
        });
        initRefresh();
    }

    /**
     * On success, a null or empty list shows the empty layout but still gets an adapter built over
     * it. On error, only the empty layout is shown and the RecyclerView gets no adapter.
     */
    private void loadPurchases() {
        OrderApi api = new OrderApi(BaseApp.context);
        api.loadShopedProgram("3", new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                ArrayList<HashMap<String, Object>> purchases = (ArrayList<HashMap<String, Object>>) result.getValue1();
                if (purchases != null && purchases.size() > 0) {
                    layout_null.setVisibility(View.GONE);
                } else {
                    layout_null.setVisibility(View.VISIBLE);
                }
                adapter = new PayCateAdapter(purchases);
                // Nested scrolling is turned off so that the outer scroll view does the scrolling
                // for the list.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(BaseApp.context));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            }
            @Override
            public void onError(String message) {
                layout_null.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initScrollView() {
        header_title_big.setText("已购节目");
        my_scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At exactly 150 neither branch runs, so the title keeps its last state. For
                // example, 151 shows it and 149 hides it.
                if (scrollY > 150) {
                    setTitleVisible(true);
                } else if (scrollY < 150) {
                    setTitleVisible(false);
                }
            }
        });
    }

    private void initRefresh() {
        initScrollView();
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setAutoLoadMore(false);
        // Both callbacks end their indicator straight away, since there is no refresh or paging
        // behind them.
        refreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishLoadmore();
            }
        });
        // Started last, after the scroll listener and refresh layout are ready.
        loadPurchases();
    }

    /**
     * Mirrors the big title "已购节目" into the small header once the big one has scrolled away, and
     * blanks the small header otherwise.
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            header_title.setText("已购节目");
        } else {
            header_title.setText("");
        }
    }
}
