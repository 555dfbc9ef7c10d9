/*
 * Shows recently listened items read from DownloadHelper's listen records, in reverse of the order
 * returned, and offers clearing them all after a dialog. The refresh layout is wired with both
 * refresh and auto load-more turned off, and its listeners simply end any refresh or load that
 * starts. The adapter exists only if records were found when the screen was built. onRestart and
 * the UI_LISTEN_DELETE_ALL message check its data again to switch between the list and the empty
 * layout.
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

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.adapter.MyListenAdapter;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 最近收听
 */
public class MyListenActivity extends BaseActivity {
    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.header_text_right)
    public TextView header_text_right;
    @BindView(R.id.refreshLayout)
    public TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;
    /**
     * Stays null when there were no records at creation. The clear dialog and onRestart both skip
     * their work in that case.
     */
    public MyListenAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_listen);
        initViews();
    }

    private void initViews() {
        initEmptyState();
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyListenActivity.this.finish();
            }
        });
        header_text_right.setText("清空记录");
        header_text_right.setTextColor(getResources().getColor(R.color.text_color_title_50));
        header_text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClearListenDialog(MyListenActivity.this, "", "清空全部收听记录", new ClearListenDialog.ClearListenCallback() {
                    @Override
                    public void onSelect(int item) {
                        // Only item 1 clears the list. Without an adapter there is nothing on
                        // screen to clear.
                        if (item == 1) {
                            if (adapter != null) {
                                adapter.clearItems();
                                layout_null.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }).show();
            }
        });
        header_title_big.setText("最近收听");
        //初始化下拉刷新
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setAutoLoadMore(false);
        // Both callbacks close their indicator at once, so a refresh or load-more that starts
        // anyway does not keep spinning.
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
        // Reverses the order DownloadHelper returned; for example, [a, b, c] becomes [c, b, a].
        // The check skips reversing a null or empty result.
        ArrayList<HashMap<String, Object>> storyResults = (ArrayList<HashMap<String, Object>>) DownloadHelper.getAllListenMaps();
        if (storyResults != null && storyResults.size() > 0) {
            Collections.reverse(storyResults);
        }
        //如果有数据则进行处理
        if (storyResults != null && storyResults.size() > 0) {
            layout_null.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(manager);
            adapter = new MyListenAdapter(storyResults);
            recyclerView.setAdapter(adapter);
        } else {//没有数据则展示空布局，这里隐藏recyclerView
            layout_null.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // With nothing to clear, the clear action is hidden. Nothing in this screen shows it
            // again.
            header_text_right.setVisibility(View.GONE);
        }
    }

    private void initEmptyState() {

    }

    @Override
    public void onMessage(Payload payload) {
        super.onMessage(payload);
        String key = payload.getKey();
        if (key.equals("UI_LISTEN_DELETE_ALL")) {
            // An empty adapter list means everything was cleared, so the empty layout is shown.
            if (adapter.data.size() <= 0) {
                layout_null.setVisibility(View.VISIBLE);
            } else {
                layout_null.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (adapter != null) {
            // On returning from another screen, the adapter's positions are reset and the list is
            // redrawn. Then the list or the empty layout is shown depending on whether
            // adapter.data has any items.
            adapter.resetPositions();
            adapter.notifyDataSetChanged();
            if (adapter.data != null && adapter.data.size() > 0) {
                layout_null.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                layout_null.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

}
