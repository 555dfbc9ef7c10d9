/*
 * Order screen with two tabs, paid and unpaid, each a lazy fragment that asks OrderApi for its
 * orders and shows layout_null when there are none. initViews builds both fragments, stores them
 * in the static paidFragment and unpaidFragment fields, and hands them with their titles to the
 * ViewPager and tab strip. A "tag" extra starts the screen on the unpaid tab. Pull-to-refresh
 * re-runs a fragment's initView, which rebuilds its refresh views and sends a new request. When
 * the screen is finishing, onPause also closes PayStoryActivity through ActivityStack.
 */
package com.evrolia.gxdd.huhu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.BaseLazyFragment;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.adapter.OrderAdapter;
import com.evrolia.gxdd.adapter.TabPagerAdapter;
import com.evrolia.gxdd.adapter.UnpaidOrderAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.OrderApi;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MyDingdanActivity extends BaseActivity {
    @BindView(R.id.header_back)public ImageView header_back;
    @BindView(R.id.header_title)public TextView header_title;


    @BindView(R.id.tab)public PagerSlidingTabStrip tab;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;


    private void initViews() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen through ActivityStack by class rather than by calling finish
                // on this instance.
                ActivityStack.getInstance().finishActivityOfClass(MyDingdanActivity.class);
            }
        });
        header_title.setText("我的订单");

        List<Fragment> list = new ArrayList<>();

        // The static fields are overwritten on each creation, so they hold the most recent pair.
        paidFragment = new MyPayFrgment1();
        unpaidFragment = new MyPayFrgment2();

        list.add(paidFragment);
        list.add(unpaidFragment);


        // A limit of 4 with only two pages keeps both pages in memory, so neither is destroyed
        // when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new TabPagerAdapter(
                getSupportFragmentManager(), new String[]{"已支付","待支付"}, list));
        tab.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipe-back is on only for page 0; on page 1 the horizontal gesture is left to
                // the ViewPager.
                swipeBackHelper.setSwipeBackEnable(position == 0);
            }

        });


        // goto 待支付
        if(getIntent().getStringExtra("tag")!=null){
            // Any non-null "tag" value selects index 1, the unpaid tab; the value itself is
            // ignored.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dingdan);

        initViews();
    }


    public static MyPayFrgment1 paidFragment;

    /**
     * Paid tab: requests orders with code "2" and shows them through OrderAdapter, with the view
     * updates run inside a try.
     */
    @SuppressLint("ValidFragment")
    public static class MyPayFrgment1 extends BaseLazyFragment {


        @BindView(R.id.refreshLayout)
        public TwinklingRefreshLayout refreshLayout;

        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;

        @BindView(R.id.layout_null)
        public RelativeLayout layout_null;

        public OrderAdapter adapter;

        @Override
        public int getLayoutId() {
            // Both fragments inflate this same layout and differ only in request code, adapter and
            // error handling.
            return R.layout.item_layout_dingdan;
        }

        @Override
        public void initView() {
            refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
            refreshLayout.setBottomView(new LoadingView(getContext()));
            // Auto load-more is off and onLoadMore just ends the gesture, so there is no paging:
            // the list is always one whole response.
            refreshLayout.setAutoLoadMore(false);
            refreshLayout.setOnRefreshListener(new RefreshListener() {
                @Override
                public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                    // reload
                    initView();
                    // finishRefreshing runs as soon as the new request is sent, not when its
                    // answer arrives.
                    refreshLayout.finishRefreshing();
                }
            });


            new OrderApi(getContext()).loadShopedProgram("2", new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    // payload.getValue1 must be an ArrayList. An empty list shows layout_null and
                    // still installs an adapter.
                    ArrayList list = (ArrayList) payload.getValue1();
                    try {
                        if (list != null && list.size() > 0) {
                            layout_null.setVisibility(View.GONE);
                        } else {
                            layout_null.setVisibility(View.VISIBLE);
                        }

                        // A new adapter replaces the old one on every load rather than updating it
                        // in place.
                        adapter = new OrderAdapter(list);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // On failure only the empty layout is shown; an adapter from an earlier load
                    // stays attached.
                    if (layout_null != null) {
                        layout_null.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public static MyPayFrgment2 unpaidFragment;

    /**
     * Unpaid tab: requests orders with code "1" and shows them through UnpaidOrderAdapter, also
     * making the list visible on each successful load.
     */
    @SuppressLint("ValidFragment")
    public static class MyPayFrgment2 extends BaseLazyFragment {
        @BindView(R.id.refreshLayout)
        public TwinklingRefreshLayout refreshLayout;

        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;

        @BindView(R.id.layout_null)public RelativeLayout layout_null;

        public UnpaidOrderAdapter adapter;

        @Override
        public int getLayoutId() {
            return R.layout.item_layout_dingdan;
        }

        @Override
        public void initView() {
            refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
            refreshLayout.setBottomView(new LoadingView(getContext()));
            refreshLayout.setAutoLoadMore(false);
            refreshLayout.setOnRefreshListener(new RefreshListener() {
                @Override
                public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                    // reload
                    initView();
                    // As on the paid tab, refreshing ends right after the new request is sent.
                    refreshLayout.finishRefreshing();
                }
            });

            new OrderApi(getContext()).loadShopedProgram("1", new DataCallback() {
                @Override
                public void onSuccess(Payload payload) {
                    ArrayList list = (ArrayList) payload.getValue1();
                    if (list != null && list.size() > 0) {
                        layout_null.setVisibility(View.GONE);
                    } else {
                        layout_null.setVisibility(View.VISIBLE);
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new UnpaidOrderAdapter(list);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onError(String error) {
                    try {
                        layout_null.setVisibility(View.VISIBLE);
                        // The list is hidden on error, and a later successful load shows it
                        // again.
                        recyclerView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 清理回退栈
        if (isFinishing()) {
            // Only a final exit closes PayStoryActivity; an ordinary pause, with another screen on
            // top, leaves it alone.
            ActivityStack.getInstance().finishActivityOfClass(PayStoryActivity.class);
        }
    }
}
