/*
 * Lists gift records fetched from InviteRecordService inside a pull-to-refresh layout. initViews
 * sets up the refresh header and footer and triggers the first load, and each pull-to-refresh
 * triggers another. Every successful response toggles the empty-state layout. The first one also
 * creates the adapter and list setup, and later ones replace the adapter's rows.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.RecyclerAdapter.WrapContentLinearLayoutManager;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.adapter.GiftRecordAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.InviteRecordService;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;

public class GiftRecordActivity extends BaseActivity {
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.refreshLayout)
    public TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;

    private GiftRecordAdapter adapter;
    /**
     * Nothing here changes page, so every load, including each refresh, requests page 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_record_layout);
        initViews();
    }

    private void loadRecords() {
        InviteRecordService service = new InviteRecordService(this);
        service.loadInviteRecord(page, new DataCallback() {
            @Override
            public void onSuccess(Payload data) {
                // A null or empty list shows layout_null. A non-empty list, for example 3 records,
                // hides it.
                ArrayList recordList = (ArrayList) data.getValue1();
                if (recordList != null
                        && recordList.size() > 0) {
                    layout_null.setVisibility(View.GONE);
                } else {
                    layout_null.setVisibility(View.VISIBLE);
                }
                // The first successful response builds the adapter and list setup; later ones
                // replace the rows.
                if (adapter == null) {
                    adapter = new GiftRecordAdapter(recordList);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(GiftRecordActivity.this));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.replaceData(recordList);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A failed request only shows the empty placeholder. Any rows already in the
                // adapter stay as they were.
                layout_null.setVisibility(View.VISIBLE);
            }
        });
    }


    private void initViews() {
        header_title.setText("赠送记录");
        //刷新监听
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The refresh indicator is closed right away, before loadRecords returns data, not
                // when the response arrives.
                refreshLayout.finishRefreshing();
                loadRecords();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more only closes the footer indicator and fetches nothing. Auto load-more
                // is also turned off above.
                refreshLayout.finishLoadmore();
            }
        });
        loadRecords();
    }

    @OnClick({R.id.header_back})
    public void onClick(View view) {
        // header_back is the only id bound to this method, so any other view is ignored.
        if (view.getId() == R.id.header_back) {
            finish();
        }
    }

}
