/*
 * Shows the day's new story list. onCreate opens a loading dialog and asks StoryApi for the list.
 * When the answer carries the key loadEverDayNewList, each row is tagged with the item_story
 * layout and a CateStoryAdapter is installed on the RecyclerView. An error shows a network toast.
 * Returning to the screen redraws the existing rows without fetching again.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.CateStoryAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.remote.api.StoryApi;

import java.util.ArrayList;
import java.util.HashMap;

public class NewestActivity extends BaseActivity {
    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Stays null until the first successful load, which is why onRestart checks it.
     */
    public CateStoryAdapter adapter;

    @OnClick({R.id.header_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newest);
        // The dialog is dismissed on a successful response with the expected key, or on error.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("加载中...");
        header_title.setText("今日更新");

        StoryApi storyApi = new StoryApi(this);
        storyApi.loadEverDayNewList(new DataCallback() {
            @Override
            public void onSuccess(Payload result) {
                // A result with any other key is ignored, leaving the list empty.
                if (result.getKey().equals("loadEverDayNewList")) {
                    Object result1 = result.getValue1();
                    ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) result1;
                    // A null or empty list skips tagging, but the adapter is still built with it.
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            HashMap<String, Object> map = data.get(i);
                            // Each row map is changed in place to carry the item_story layout id
                            // under "View" before it reaches the adapter.
                            map.put("View", R.layout.item_story);
                        }
                    }
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(NewestActivity.this));
                    recyclerView.setHasFixedSize(true);

                    adapter = new CateStoryAdapter(data);
                    recyclerView.setAdapter(adapter);

                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String err_msg) {
                loadingDialog.dismiss();
                ToastUtils.showShort(NewestActivity.this, BaseApp.NetWorkStateError);
            }
        });
    }

    /**
     * Only redraws the rows from the same list when the screen comes back from being stopped;
     * nothing is fetched again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
