/*
 * Lists the user's VIP usage details from VipService for a type taken from the launching intent.
 * initViews configures the refresh layout and reads the type, then loads the list; pull-to-refresh
 * repeats the same request. The first successful response creates and attaches the adapter, and
 * later responses replace its data. An empty or failed response shows the empty-state layout.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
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
import com.evrolia.gxdd.adapter.VipDetailAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.VipService;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class VIPDetailListActivity extends BaseActivity {
	@BindView(R.id.header_title)
	public TextView header_title;//标题
	@BindView(R.id.rl_play_music)
	public RelativeLayout rl_play_music;//播放器控件
	@BindView(R.id.refreshLayout)
	public TwinklingRefreshLayout refreshLayout;
	@BindView(R.id.recyclerView)
	public RecyclerView recyclerView;
	@BindView(R.id.layout_null)
	public RelativeLayout layout_null;
	private VipDetailAdapter adapter;
	/**
	 * Never changed, so every request asks for page 1.
	 */
	private int page = 1;
	/**
	 * Stays 0 unless the launching intent carries a "type" extra.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vip_detail_list_layout);
		initViews();
	}

	@OnClick({R.id.header_back})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_back://返回
				finish();
				break;
		}
	}

	private void initViews() {
		header_title.setText("VIP明细");
		// The player bar included in this layout is hidden on this screen.
		rl_play_music.setVisibility(View.GONE);
		refreshLayout.setHeaderView(new SinaRefreshView(this));
		refreshLayout.setBottomView(new LoadingView(this));
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setAutoLoadMore(false);
		refreshLayout.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				refreshLayout.finishRefreshing();
				// The spinner is stopped before the request, so a refresh ends at once while the
				// new data arrives later.
				loadDetailList();
			}

			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				// Load-more only ends its animation; no further pages are ever requested.
				refreshLayout.finishLoadMore();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
		}
		loadDetailList();
	}

	private void loadDetailList() {
		// Each call sends the current page and type; refresh reuses the same values, so it
		// re-fetches the same page.
		new VipService(this).loadVipGainDetail(page, type, new DataCallback() {
			@Override
			public void onSuccess(Payload payload) {
				// Null is handled alongside empty: both show the empty view and are still passed
				// on to the adapter.
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) payload.getValue1();
				if (list != null && list.size() > 0) {
					layout_null.setVisibility(View.GONE);
				} else {
					layout_null.setVisibility(View.VISIBLE);
				}

				// The adapter and layout manager are set up only once, on the first successful
				// response.
				if (adapter == null) {
					adapter = new VipDetailAdapter(list);
					recyclerView.setNestedScrollingEnabled(false);
					recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(VIPDetailListActivity.this));
					recyclerView.setHasFixedSize(true);
					recyclerView.setAdapter(adapter);
				} else {
					// Later responses replace the data instead of adding to it, so a refresh shows
					// the latest page 1.
					adapter.replaceData(list);
				}
			}

			@Override
			public void onError(String msg) {
				// An error shows the empty view but keeps any rows the adapter already has.
				layout_null.setVisibility(View.VISIBLE);
			}
		});
	}
}
