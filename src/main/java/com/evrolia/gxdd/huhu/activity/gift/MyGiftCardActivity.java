/*
 * Shows the user's gift cards in three swipeable tabs: givable, sent and expired. Each tab is a
 * lazy fragment whose initView asks CouponService for its list. On success it puts the list in a
 * fresh GiftCardAdapter on a vertical RecyclerView, and it shows an empty-state layout when the
 * list is null or empty or the request fails. The activity creates the three fragments and gives
 * them, with matching titles, to a TabPagerAdapter. It then links the tab strip to the pager and
 * keeps the fragment references so onRestart can run each initView again and reload every tab. The
 * @BindView fields are filled by the matching _ViewBinding classes.
 */
package com.evrolia.gxdd.huhu.activity.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.GiftCardAdapter;
import com.evrolia.gxdd.adapter.TabPagerAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.BaseLazyFragment;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.remote.api.CouponService;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MyGiftCardActivity extends BaseActivity {

    @BindView(R.id.header_title)
    public TextView header_title;

    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    @BindView(R.id.tab)
    public PagerSlidingTabStrip tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews reads header_title, viewPager and tab, so the layout that holds those views
        // has to be in place before that call.
        setContentView(R.layout.my_gift_card_layout);
        initViews();
    }

    private void initViews() {
        // The header reads "My gift cards".
        header_title.setText("我的礼品卡");

        // The order of this list sets the tab order: index 0 is givable, 1 is sent and 2 is
        // expired. The title array below uses the same order.
        List<Fragment> list_fragments = new ArrayList<>();
        givableFragment = new MyPayFrgment1();
        sentFragment = new MyPayFrgment2();
        expiredFragment = new MyPayFrgment3();
        list_fragments.add(givableFragment);
        list_fragments.add(sentFragment);
        list_fragments.add(expiredFragment);

        // There are only three pages, so a limit of 4 keeps every page alive and no fragment's
        // views are torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        // Titles and fragments are matched by index, so the array and the list must have the same
        // length and order.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), new String[]{"可赠送", "已送出", "已过期"}, list_fragments);
        viewPager.setAdapter(tabPagerAdapter);

        tab.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只在第一页允许滑动返回
                swipeBackHelper.setSwipeBackEnabled(position == 0);
            }
        });
    }

    /**
     * The givable tab. It requests the list with second argument "1" and labels its adapter with
     * the givable title.
     */
    @SuppressLint("ValidFragment")
    public static class MyPayFrgment1 extends BaseLazyFragment {
        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;
        @BindView(R.id.refreshLayout)
        public TwinklingRefreshLayout refreshLayout;
        @BindView(R.id.layout_null)
        public RelativeLayout layout_null;


        /**
         * Null until the first successful load. Each later success, including one started from
         * onRestart, replaces it with a new adapter.
         */
        public GiftCardAdapter adapter;


        @Override
        public int getLayoutId() {
            // All three tabs inflate this same layout, which is why their bindings look up the
            // same ids.
            return R.layout.item_layout_gift_card;
        }

        @Override
        public void initView() {
            refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
            refreshLayout.setBottomView(new LoadingView(getContext()));
            // With auto load-more off, the footer appears only when the user pulls up, not when
            // the list reaches its end.
            refreshLayout.setAutoLoadMore(false);
            // Both callbacks end the animation at once without fetching anything; the list is
            // reloaded only by another initView call.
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

            // The three tabs differ only in the second argument ("1", "2", "3"), which selects the
            // list that comes back.
            new CouponService(getContext()).loadGiftCardData("1", "1", new DataCallback() {

                @Override
                public void onSuccess(Payload payload) {
                    if (layout_null != null) {
                        layout_null.setVisibility(View.GONE);
                    }
                    // getValue1 carries the card list. For example, size 0 or null makes the empty
                    // view VISIBLE, while size 3 hides it.
                    ArrayList list = (ArrayList) payload.getValue1();
                    if (list != null && list.size() > 0) {
                        layout_null.setVisibility(View.GONE);
                    } else {
                        layout_null.setVisibility(View.VISIBLE);
                    }

                    // The adapter gets the list even when it is null or empty, and it gets the tab
                    // title as its second argument.
                    adapter = new GiftCardAdapter(list, "可赠送");
                    // Nested scrolling is turned off so the list does not compete with the
                    // enclosing refresh layout for scroll gestures.
                    recyclerView.setNestedScrollingEnabled(false);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(MyPayFrgment1.this.getContext());
                    recyclerView.setLayoutManager(layoutManager);
                    // setHasFixedSize(true) tells RecyclerView that its own size does not change
                    // when the adapter's contents change.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onError(String msg) {
                    if (layout_null != null) {
                        layout_null.setVisibility(View.VISIBLE);

                    }
                }
            });
        }
    }

    /**
     * The sent tab. Its flow matches the givable tab, but it uses second argument "2" and the sent
     * title for its adapter.
     */
    @SuppressLint("ValidFragment")
    public static class MyPayFrgment2 extends BaseLazyFragment {
        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;
        @BindView(R.id.refreshLayout)
        public TwinklingRefreshLayout refreshLayout;
        @BindView(R.id.layout_null)
        public RelativeLayout layout_null;

        public GiftCardAdapter adapter;

        @Override
        public int getLayoutId() {
            return R.layout.item_layout_gift_card;
        }

        @Override
        public void initView() {
            refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
            refreshLayout.setBottomView(new LoadingView(getContext()));
            refreshLayout.setAutoLoadMore(false);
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

            new CouponService(getContext()).loadGiftCardData("1", "2", new DataCallback() {

                @Override
                public void onSuccess(Payload payload) {
                    layout_null.setVisibility(View.GONE);
                    ArrayList list = (ArrayList) payload.getValue1();
                    if (list != null && list.size() > 0) {
                        layout_null.setVisibility(View.GONE);
                    } else {
                        layout_null.setVisibility(View.VISIBLE);
                    }

                    // The sent title is passed so GiftCardAdapter knows which tab's cards it
                    // holds.
                    adapter = new GiftCardAdapter(list, "已送出");
                    recyclerView.setNestedScrollingEnabled(false);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(MyPayFrgment2.this.getContext());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onError(String msg) {
                    // Any exception thrown while showing the empty view is printed and swallowed
                    // instead of escaping the callback.
                    try {
                        layout_null.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * The expired tab, loaded with second argument "3". It checks layout_null for null before
     * every visibility change, so a missing empty view only skips that change.
     */
    @SuppressLint("ValidFragment")
    public static class MyPayFrgment3 extends BaseLazyFragment {
        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;
        @BindView(R.id.refreshLayout)
        public TwinklingRefreshLayout refreshLayout;
        @BindView(R.id.layout_null)
        public RelativeLayout layout_null;
        public GiftCardAdapter adapter;

        @Override
        public int getLayoutId() {
            return R.layout.item_layout_gift_card;
        }

        @Override
        public void initView() {
            refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
            refreshLayout.setBottomView(new LoadingView(getContext()));
            refreshLayout.setAutoLoadMore(false);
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

            new CouponService(getContext()).loadGiftCardData("1", "3", new DataCallback() {

                @Override
                public void onSuccess(Payload payload) {
                    if (layout_null != null) {
                        layout_null.setVisibility(View.GONE);
                    }
                    ArrayList list = (ArrayList) payload.getValue1();
                    if (list != null && list.size() > 0) {
                        if (layout_null != null) {
                            layout_null.setVisibility(View.GONE);
                        }
                    } else {
                        if (layout_null != null) {
                            layout_null.setVisibility(View.VISIBLE);
                        }
                    }

                    // As in the other tabs, a new adapter replaces the old one on every successful
                    // load.
                    adapter = new GiftCardAdapter(list, "已过期");
                    recyclerView.setNestedScrollingEnabled(false);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(MyPayFrgment3.this.getContext());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onError(String msg) {
                    // A failed request shows the empty-state view.
                    layout_null.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Set in initViews and kept so that onRestart reaches the same fragment instances the pager
     * holds.
     */
    public MyPayFrgment1 givableFragment;
    public MyPayFrgment2 sentFragment;
    public MyPayFrgment3 expiredFragment;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (givableFragment != null) {
            givableFragment.initView();
        }
        if (sentFragment != null) {
            sentFragment.initView();
        }

        if (expiredFragment != null) {
            expiredFragment.initView();
        }
    }

    /**
     * Only header_back is wired here, through the binding's debounced listener. Any other id falls
     * through the switch and does nothing.
     */
    @OnClick({R.id.header_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                // The back arrow in the header closes the activity.
                finish();
                break;
        }
    }

}
