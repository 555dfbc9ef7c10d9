/*
 * Hosts a collection screen with two tabs in a ViewPager, each a nested fragment that fetches one
 * kind of collected entry from CollectionService and shows it in a two-span grid or in a
 * placeholder. initView builds both tab fragments, stores them in static fields, hands them to a
 * TabFragmentAdapter with two titles and links the tab strip. Later, onHiddenChanged calls each
 * tab's initViews again when the host becomes visible. Both tabs use one layout and one flow:
 * check the network, request the list, build the adapter on the first success and refill its list
 * on later ones, or show the placeholder on failure.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.TabFragmentAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseMvpFragment;
import com.evrolia.gxdd.base.BaseViewPagerFragment;
import com.evrolia.gxdd.base.result.CollectionAdapter;
import com.evrolia.gxdd.base.result.CollectionItem;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.presenter.CollectionFragmentPresenter;
import com.evrolia.gxdd.remote.api.CollectionService;
import com.evrolia.gxdd.widget.DebugLog;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderViewPager;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderPageFragment;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Its presenter is built in createPresenter from this fragment and its context, and its view
 * fields are filled by CollectionFragment_ViewBinding.
 */
public class CollectionFragment extends BaseMvpFragment<Object, CollectionFragmentPresenter> {

    @BindView(R.id.collection_viewPager)
    public ViewPager collection_viewPager;

    @BindView(R.id.tab)
    public PagerSlidingTabStrip collection_tab;

    @BindView(R.id.headerViewPager)
    public HeaderViewPager headerViewPager;

    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.header_back)
    public ImageView header_back;

    /**
     * Pages in tab order: index 0 is the cate tab (the "theme" list) and index 1 is the story tab,
     * paired by index with the two titles given to the adapter.
     */
    private List<HeaderPageFragment> tabFragments;
    /**
     * These are static, so they are shared by every CollectionFragment instance and replaced each
     * time initView runs; they stay null until then, so an earlier onHiddenChanged throws inside
     * its try block and the error is only logged.
     */
    public static MyCollectionCateFrgment cateFragment;
    public static MyCollectionStoryFrgment storyFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override protected CollectionFragmentPresenter createPresenter() {
        return new CollectionFragmentPresenter(this, getContext());
    }


    @Override
    public void initView() {
        LogUtils.printWithTag("100032","100009");
        header_back.setVisibility(View.GONE);

        // A fresh list and fresh tab fragments are made on every call, overwriting the static
        // references.
        tabFragments = new ArrayList<>();
        cateFragment = new MyCollectionCateFrgment();
        storyFragment = new MyCollectionStoryFrgment();
        tabFragments.add(cateFragment);
        tabFragments.add(storyFragment);

        // The child fragment manager owns the tab pages because they are nested inside this
        // fragment; the title array must match tabFragments in length and order.
        collection_viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(),
                new String[]{"专辑","节目"}, tabFragments));

        collection_tab.setViewPager(collection_viewPager);
        // With only two pages, a limit of 2 keeps both alive off screen, so neither tab's view is
        // destroyed while swiping and both are still there for the reload in onHiddenChanged.
        collection_viewPager.setOffscreenPageLimit(2);
        showTitle(true);
    }

    /**
     * Sets the header to the fixed title when show is true and empties it otherwise; initView only
     * passes true.
     */
    private void showTitle(boolean show) {
        if (show) {
            header_title.setText("收藏");
        } else {
            header_title.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible does work; hiding just logs.
        if (hidden) {
            DebugLog.logLong("隐藏");
        } else {
            DebugLog.logLong("显示");
            // reload both tabs whenever the page is shown again
            try {
                // If the cate tab throws, for example because its view is not created yet, the
                // story tab's reload is skipped too, since both calls share one try block and the
                // exception is only logged.
                cateFragment.initViews();
                storyFragment.initViews();
            }catch (Exception e){
                DebugLog.error(e.getMessage());
            }
        }
    }

    /**
     * Requests the "theme" collection list; its view fields are bound by
     * CollectionFragment$MyCollectionCateFrgment_ViewBinding, and its adapter persists across
     * reloads.
     */
    @SuppressLint("ValidFragment")
    public static class MyCollectionCateFrgment extends BaseViewPagerFragment {
        /**
         * Null until the first successful load, which creates it; later loads reuse it and only
         * swap its data.
         */
        public CollectionAdapter adapter;
        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;
        @BindView(R.id.layout_default) public RelativeLayout layout_default;
        @BindView(R.id.text_content1) public TextView text_content1;
        @BindView(R.id.img_default) public ImageView img_default;

        @Override
        public View getScrollableView() {
            return recyclerView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_recyclerview;
        }

        @Override
        public void initViews() {
            // Looked up again from rootView on each call, replacing the bound reference; rootView
            // is dereferenced, so calling this before the view exists throws.
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            int connected = NetworkUtils.getNetworkType(getContext());
            // A network type of -1 takes the offline branch: the grid is hidden, the no-signal
            // image and message are shown, and no request is sent.
            if (connected == -1) {
                recyclerView.setVisibility(View.GONE);
                layout_default.setVisibility(View.VISIBLE);
                img_default.setImageResource(R.mipmap.default_no_signal);
                text_content1.setText("网络有问题，请检查");
            } else {
                // The grid is shown and the placeholder hidden before the asynchronous request,
                // whose callback may show the placeholder again.
                recyclerView.setVisibility(View.VISIBLE);
                layout_default.setVisibility(View.GONE);

                // Requests the list with an empty first argument and the type "theme"; the result
                // arrives in one of the two callbacks below.
                new CollectionService(getContext()).loadCollectionList("", "theme", new DataCallback() {
                    @Override
                    public void onSuccess(final Payload payload) {
                        // The payload's first value is cast unchecked to a list of CollectionItem;
                        // a null value throws at the size check below.
                        final List<CollectionItem> items = (List<CollectionItem>) payload.getValue1();
                        // An empty list shows the empty-collection placeholder pushed down by the
                        // x100 dimension, but the grid stays visible and the adapter code below
                        // still runs with the empty list.
                        if (items.size() < 1) {
                            layout_default.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams para;
                            para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            para.topMargin = getResources().getDimensionPixelSize(R.dimen.x100);
                            layout_default.setLayoutParams(para);
                            layout_default.setVisibility(View.VISIBLE);
                            img_default.setImageResource(R.mipmap.default_empty_icon);
                            text_content1.setText("您还没有收藏专辑，\n快去找喜欢的专辑吧~");
                        }
                        if (adapter == null) {
                            // Two spans per row, as the advert spans 2; the span callback returns
                            // each item's getPosition as its span size.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                            adapter = new CollectionAdapter(getContext(), items);
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            adapter.setSpanSizeLookup(new com.chad.library.adapter.base.BaseQuickAdapter.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(GridLayoutManager manager, int position) {
                                    // items is the list the adapter was built with and keeps;
                                    // later loads refill that same list.
                                    return items.get(position).getPosition();
                                }
                            });
                            recyclerView.setAdapter(adapter);
                        } else {
                            // Clear then add keeps the adapter's own list, the one the span
                            // callback above reads.
                            adapter.getData().clear();
                            adapter.addData(items);
                            // A full refresh redraws every cell, so span sizes are read again from
                            // the refilled list.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Failure hides the grid and shows the same message as an empty list, so
                        // an error and no data look the same on screen.
                        recyclerView.setVisibility(View.GONE);
                        layout_default.setVisibility(View.VISIBLE);
                        img_default.setImageResource(R.mipmap.default_empty_icon);
                        text_content1.setText("您还没有收藏专辑，\n快去找喜欢的专辑吧~");
                    }
                });
            }
        }
    }

    /**
     * Same flow as the cate tab, but it requests the "story" type, treats a lone entry carrying an
     * "opentype" key as empty, and wraps adapter setup and the error callback in try blocks that
     * only log.
     */
    @SuppressLint("ValidFragment")
    public static class MyCollectionStoryFrgment extends BaseViewPagerFragment {
        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;
        @BindView(R.id.layout_default) public RelativeLayout layout_default;
        @BindView(R.id.text_content1) public TextView text_content1;
        @BindView(R.id.img_default) public ImageView img_default;
        /**
         * Null until a load succeeds in building it; reused and refilled afterwards.
         */
        public CollectionAdapter adapter;

        @Override
        public View getScrollableView() {
            return recyclerView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_recyclerview;
        }

        @Override
        public void initViews() {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            int connected = NetworkUtils.getNetworkType(getContext());
            // The same -1 offline branch as the cate tab, with the same no-signal message.
            if (connected == -1) {
                recyclerView.setVisibility(View.GONE);
                layout_default.setVisibility(View.VISIBLE);
                img_default.setImageResource(R.mipmap.default_no_signal);
                text_content1.setText("网络有问题，请检查");
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                layout_default.setVisibility(View.GONE);

                new CollectionService(getContext()).loadCollectionList("", "story", new DataCallback() {
                    @Override
                    public void onSuccess(final Payload payload) {
                        // Unchecked cast as in the cate tab; an empty list skips the check below
                        // because the size test fails before get(0) runs.
                        final List<CollectionItem> items = (List<CollectionItem>) payload.getValue1();
                        // a single entry carrying "opentype" means nothing has been collected yet
                        if (items.size() == 1 &&
                                items.get(0).getData().containsKey("opentype")) {
                            // The placeholder is shown over a still-visible grid, and the marker
                            // entry itself is still handed to the adapter below.
                            RelativeLayout.LayoutParams para;
                            para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            para.topMargin = getResources().getDimensionPixelSize(R.dimen.x100);
                            layout_default.setLayoutParams(para);
                            layout_default.setVisibility(View.VISIBLE);
                            img_default.setImageResource(R.mipmap.default_empty_icon);
                            text_content1.setText("您还没有收藏节目，\n快去找喜欢的节目吧~");
                        }
                        if (adapter == null) {
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                            // If the adapter constructor throws, adapter stays null and the next
                            // success tries again; if a later step throws, adapter is set but may
                            // not be attached, and later loads only refill it.
                            try {
                                adapter = new CollectionAdapter(getContext(), items);
                                recyclerView.setNestedScrollingEnabled(false);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                adapter.setSpanSizeLookup(new com.chad.library.adapter.base.BaseQuickAdapter.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(GridLayoutManager manager, int position) {
                                        // Reads the list captured at first load, which the refill
                                        // branch clears and refills in place.
                                        return items.get(position).getPosition();
                                    }
                                });
                                recyclerView.setAdapter(adapter);
                            }catch (Exception e){
                                DebugLog.error(e.getMessage());
                            }
                        } else {
                            // Clears and refills the adapter's own list, the same list the span
                            // callback reads.
                            adapter.getData().clear();
                            adapter.addData(items);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Any exception from touching the views, such as an unbound view, is
                        // logged instead of thrown.
                        try {
                            recyclerView.setVisibility(View.GONE);
                            layout_default.setVisibility(View.VISIBLE);
                            img_default.setImageResource(R.mipmap.default_empty_icon);
                            text_content1.setText("您还没有收藏节目，\n快去找喜欢的节目吧~");
                        }catch (Exception e){
                            DebugLog.error(e.getMessage());
                        }
                    }
                });
            }
        }
    }
}
