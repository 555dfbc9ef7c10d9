/*
 * Shows a one-page list of categories fetched from SearchApi for the fixed id "42", with an
 * empty-state layout when nothing comes back. initViews puts up a loading dialog, configures the
 * pull-to-refresh layout, then starts the request; both callback paths dismiss the dialog. Refresh
 * and load-more gestures only end their animations and fetch nothing new.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.adapter.CateStoryAdapter;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.SearchApi;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.Footer.LoadingView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.RefreshListener;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class VIPCateListActivity extends BaseActivity {
	@BindView(R.id.header_title)
	public TextView header_title;//标题
	@BindView(R.id.refreshLayout)
	public TwinklingRefreshLayout refreshLayout;
	@BindView(R.id.recyclerView)
	public RecyclerView recyclerView;
	@BindView(R.id.layout_null)
	public RelativeLayout layout_null;

	/**
	 * Set only once the request succeeds; until then the list has no adapter.
	 */
	public CateStoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_vip_list_layout);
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
		header_title.setText("精品节目");
		// The dialog is stored in the static BaseActivity.progressDialog, so the callbacks below
		// dismiss whichever dialog that field holds when they run.
		BaseActivity.progressDialog = new LoadingDialog(this);
		progressDialog.show("加载中...");
		refreshLayout.setHeaderView(new SinaRefreshView(this));
		refreshLayout.setBottomView(new LoadingView(this));
		refreshLayout.setAutoLoadMore(false);
		// Both handlers end their animation at once, so pulling gives visual feedback but never
		// reloads or pages the list.
		refreshLayout.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				refreshLayout.finishRefreshing();
			}

			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				refreshLayout.finishLoadMore();
			}
		});

		new SearchApi(this).loadClassList("42", new DataCallback() {
			@Override
			public void onSuccess(Payload payload) {
				// The empty view is hidden first and shown again only when the list is null or
				// empty.
				layout_null.setVisibility(View.GONE);
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) payload.getValue1();
				if (list != null && list.size() > 0) {
					layout_null.setVisibility(View.GONE);
					HashMap<String, Object> hashMap = new HashMap<>();
					hashMap.put("title", "专辑");
					hashMap.put("View", R.layout.item_class_title);
					// Each item is tagged with the item_class_theme layout under the "View" key so
					// the adapter can choose its row layout; the response maps are changed in
					// place.
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> hashMap1 = list.get(i);
						hashMap1.put("View", R.layout.item_class_theme);
					}
				} else {
					layout_null.setVisibility(View.VISIBLE);
				}

				// The adapter is created even for a null or empty list, so the empty view sits
				// beside an empty list.
				adapter = new CateStoryAdapter(list);
				recyclerView.setNestedScrollingEnabled(false);
				recyclerView.setLayoutManager(new LinearLayoutManager(VIPCateListActivity.this));
				recyclerView.setHasFixedSize(true);
				recyclerView.setAdapter(adapter);
				// Dismissed only after the adapter is attached, so the dialog stays up until the
				// rows are ready.
				progressDialog.dismiss();
			}

			@Override
			public void onError(String msg) {
				// On error no adapter is created; the dialog closes and the empty view appears.
				progressDialog.dismiss();
				layout_null.setVisibility(View.VISIBLE);
			}
		});
	}
}
