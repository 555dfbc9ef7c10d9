/*
 * Shows the points history list. initViews sets the title, configures the pull-to-refresh
 * container, and sends the first request through loadRecords. A pull-down refresh calls
 * loadRecords again, while load-more only ends its animation. The first response creates and
 * attaches the adapter, and later responses replace its data.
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
import com.evrolia.gxdd.adapter.SignInDetailAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.RecyclerAdapter.WrapContentLinearLayoutManager;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.remote.api.SignInApi;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignInDetailActivity extends BaseActivity {


    @BindView(R.id.header_title)
    public TextView header_title;

    @BindView(R.id.refreshLayout)
    public TwinklingRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;

    private SignInDetailAdapter recordAdapter;
    /**
     * Nothing in this class changes page, so every request asks for page 1.
     */
    private int page = 1;

    private void loadRecords() {
        new SignInApi(SignInDetailActivity.this).getSignInDetailList(page, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) payload.getValue1();


                // A null or empty list shows the empty placeholder. The adapter is still created
                // with, or handed, that data below.
                if (data != null && data.size() > 0) {
                    layout_null.setVisibility(View.GONE);
                } else {
                    layout_null.setVisibility(View.VISIBLE);
                }

                // Only the first response sets the layout manager and fixed size on the list;
                // later responses just swap the adapter's data.
                if (recordAdapter == null) {
                    recordAdapter = new SignInDetailAdapter(data);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(SignInDetailActivity.this));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(recordAdapter);
                } else {
                    recordAdapter.replaceData(data);
                }
            }

            @Override
            public void onError(String error) {
                // A failed request shows the placeholder on top of whatever rows were already
                // loaded, without clearing them.
                layout_null.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews() {
        header_title.setText("积分明细");

        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // 上拉具体实现
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // 下拉具体实现
                refreshLayout.finishRefreshing();
                loadRecords();
            }
        });


        loadRecords();

    }


    @OnClick({R.id.header_back
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_detail_layout);

        initViews();
    }

}
