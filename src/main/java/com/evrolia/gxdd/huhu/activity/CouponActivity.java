/*
 * Shows a coupon screen with three tabbed pages, one fragment each, held in a ViewPager and
 * labelled by a tab strip. Each fragment inflates the same layout, wires a pull-to-refresh
 * container and asks CouponService for its list, passing its own status argument ("1", "2" or
 * "3"). The result fills a CouponAdapter, or shows the empty placeholder when nothing comes back.
 * The header's right text opens AddCouponActivity. When this activity restarts, every fragment's
 * initView runs again, so the lists are fetched anew.
 */
package com.evrolia.gxdd.huhu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.BaseLazyFragment;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.adapter.CouponAdapter;
import com.evrolia.gxdd.adapter.TabPagerAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.CouponService;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponActivity extends BaseActivity {


    /**
     * These fields are kept on the activity so that onRestart can reach the same fragment
     * instances that the pager shows.
     */
    public MyPayFrgment1 myPayFrgment1;
    public MyPayFrgment2 myPayFrgment2;
    public MyPayFrgment3 myPayFrgment3;


    @BindView(R.id.tab)
    public PagerSlidingTabStrip tab;

    @BindView(R.id.header_back)
    public ImageView header_back;

    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    @BindView(R.id.header_text_right)
    public TextView header_text_right;

    @BindView(R.id.header_title)
    public TextView header_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);


        header_title.setText("优惠券");
        header_text_right.setText("添加优惠券");
        header_text_right.setTextColor(getResources().getColor(R.color.text_color_blue));

        // The titles are listed in the same order as the fragments added below: index 0 is unused,
        // 1 is used and 2 is expired.
        String[] title = {"未使用","已使用","已过期"};
        List<Fragment> mlist = new ArrayList<>();

        myPayFrgment1 = new MyPayFrgment1();
        myPayFrgment2 = new MyPayFrgment2();
        myPayFrgment3 = new MyPayFrgment3();

        mlist.add(myPayFrgment1);
        mlist.add(myPayFrgment2);
        mlist.add(myPayFrgment3);
        // With three pages, no page has more than two neighbours, so a limit of 4 keeps every
        // fragment alive once created instead of letting the pager destroy off-screen ones.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), title, mlist));

        // The tab strip is attached only after the pager has its adapter, so it is linked to a
        // pager that already holds its pages and titles.
        tab.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

                // Swipe-back is enabled only while page 0 is selected. For example, moving to page
                // 1 or 2 turns it off, and returning to page 0 turns it on again.
                if (i == 0 ){
                    swipeBackHelper.setSwipeEnabled(true);
                }else {
                    swipeBackHelper.setSwipeEnabled(false);
                }
            }
        });

    }

    /**
     * Both header views call this one handler, and the view id decides the action.
     */
    @OnClick({R.id.header_back,R.id.header_text_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_text_right:
                // When the add screen closes and this activity comes back, onRestart reloads all
                // three lists.
                startActivity(new Intent(CouponActivity.this,AddCouponActivity.class));
                break;

        }
    }

    /**
     * This runs when the activity returns from being stopped. Calling initView on each fragment
     * re-applies the refresh setup and issues a new request, so a coupon added meanwhile can
     * appear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (myPayFrgment1!=null){
            myPayFrgment1.initView();
        }
        if (myPayFrgment2!=null){
            myPayFrgment2.initView();
        }
        if (myPayFrgment3!=null){
            myPayFrgment3.initView();
        }
    }

    //已过期
    @SuppressLint("ValidFragment")
    public static class MyPayFrgment3 extends BaseLazyFragment  {


        /**
         * These three fields are filled from item_layout_coupon by the matching binding class
         * before initView uses them.
         */
        @BindView(R.id.refreshLayout)
        public TwinklingRefreshLayout refreshLayout;

        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;
        @BindView(R.id.layout_null)
        public RelativeLayout layout_null;

        /**
         * A new adapter is created on every successful load, replacing the one the recycler view
         * held before.
         */
        public CouponAdapter adapter;

        /**
         * initView configures the refresh container and then requests the list with status
         * argument "3". onRestart calls it again, which replaces the listener and refetches the
         * data.
         */
        @Override
        public void initView() {
            refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
            refreshLayout.setBottomView(new LoadingView(getContext()));
            refreshLayout.setAutoLoadMore(false);
            // Both the pull and load-more gestures close their indicators at once; neither one
            // fetches data.
            refreshLayout.setOnRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh(TwinklingRefreshLayout refreshLayout1) {
                    refreshLayout1.finishRefreshing();
                }

                @Override
                public void onLoadMore(TwinklingRefreshLayout refreshLayout1) {
                    refreshLayout1.finishLoadMore();

                }
            });

            CouponService api = new CouponService(getContext());
            // The result arrives later through this callback, and only the second argument differs
            // between the three tabs.
            api.loadCouponData("1","3",new DataCallback() {
                @Override
                public void onSuccess(Payload createInfo) {

                    try {
                        layout_null.setVisibility(View.GONE);
                        // The cast is unchecked. If getValue1 holds another type, the
                        // ClassCastException is caught below after the placeholder has already
                        // been hidden, and the old adapter stays in place.
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) createInfo.getValue1();
                        // A null or zero-size list shows the placeholder. The adapter below is
                        // still built from that list, so the recycler view is reset either way.
                        if (list != null && list.size() > 0) {
                            layout_null.setVisibility(View.GONE);
                        } else {
                            layout_null.setVisibility(View.VISIBLE);
                        }
                        adapter = new CouponAdapter(list,"已过期");

                        // Nested scrolling is turned off and the size is fixed, so item changes do
                        // not resize the recycler view itself.
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String errorMsg) {
                    try {
                        // A failed request only shows the placeholder; any adapter set by an
                        // earlier success stays attached.
                        layout_null.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }




        @Override
        public int getLayoutId() {
            // All three fragments inflate this one layout, which is why their bindings look up
            // identical ids.
            return R.layout.item_layout_coupon;
        }
    }

    //已使用
    @SuppressLint("ValidFragment")
    public static class MyPayFrgment2 extends BaseLazyFragment  {

        @BindView(R.id.refreshLayout)
        public TwinklingRefreshLayout refreshLayout;

        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;
        @BindView(R.id.layout_null)
        public RelativeLayout layout_null;
        public CouponAdapter adapter;

        @Override
        public void initView() {
            refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
            refreshLayout.setBottomView(new LoadingView(getContext()));
            refreshLayout.setAutoLoadMore(false);
            refreshLayout.setOnRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh(TwinklingRefreshLayout refreshLayout1) {
                    refreshLayout1.finishRefreshing();
                }

                @Override
                public void onLoadMore(TwinklingRefreshLayout refreshLayout1) {
                    refreshLayout1.finishLoadMore();

                }
            });

            CouponService api = new CouponService(getContext());
            // Status argument "2" fetches this tab's list; the handling below mirrors the other
            // two fragments, with the adapter labelled 已使用.
            api.loadCouponData("1","2",new DataCallback() {
                @Override
                public void onSuccess(Payload createInfo) {

                    try {
                        layout_null.setVisibility(View.GONE);
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) createInfo.getValue1();
                        if (list != null && list.size() > 0) {
                            layout_null.setVisibility(View.GONE);
                        } else {
                            layout_null.setVisibility(View.VISIBLE);
                        }
                            // The label passed to CouponAdapter matches this tab's title.
                            adapter = new CouponAdapter(list,"已使用");

                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String errorMsg) {
                    try {
                        layout_null.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }




        @Override
        public int getLayoutId() {
            return R.layout.item_layout_coupon;
        }
    }

    //未使用
    @SuppressLint("ValidFragment")
    public static class MyPayFrgment1 extends BaseLazyFragment  {

        @BindView(R.id.refreshLayout)
        public TwinklingRefreshLayout refreshLayout;

        @BindView(R.id.layout_null)
        public RelativeLayout layout_null;
        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;

        public CouponAdapter adapter;

        @Override
        public void initView() {
            refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
            refreshLayout.setBottomView(new LoadingView(getContext()));
            refreshLayout.setAutoLoadMore(false);
            refreshLayout.setOnRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh(TwinklingRefreshLayout refreshLayout1) {
                    refreshLayout1.finishRefreshing();
                }

                @Override
                public void onLoadMore(TwinklingRefreshLayout refreshLayout1) {
                    refreshLayout1.finishLoadMore();

                }
            });


            CouponService api = new CouponService(getContext());
            // Status argument "1" fetches this tab's list. Its adapter label 未使用 is the same one
            // CouponSelectActivity passes.
            api.loadCouponData("1","1",new DataCallback() {
                @Override
                public void onSuccess(Payload createInfo) {

                    try {
                        layout_null.setVisibility(View.GONE);
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) createInfo.getValue1();
                        if (list != null && list.size() > 0) {
                            layout_null.setVisibility(View.GONE);
                        } else {
                            layout_null.setVisibility(View.VISIBLE);
                        }
                        adapter = new CouponAdapter(list,"未使用");

                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String errorMsg) {

                    // Unlike the other two fragments, this error path has no try/catch around the
                    // visibility change.
                    layout_null.setVisibility(View.VISIBLE);

                }
            });
        }

        @Override
        public int getLayoutId() {
            // This returns the same layout resource as the other two fragments.
            return R.layout.item_layout_coupon;
        }
    }
}
