/*
 * Fetches the user's feedback records through UserService and shows them in a RecyclerView.
 * layout_null is shown instead when there are no records or the request fails. onResume drives
 * every fetch, including the first one after onCreate, and each success swaps in a new
 * FeedBackListAdapter.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.FeedBackListAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.RecyclerAdapter.WrapContentLinearLayoutManager;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.remote.api.UserService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的反馈: the user's feedback records. A row opens FeedBackListDetailActivity (the adapter marks
 * it read), so the list reloads on every resume to show the new read state.
 */
public class FeedBackListActivity extends BaseActivity {
    public ImageView header_back;
    public TextView header_title;
    public RecyclerView recyclerView;
    public RelativeLayout layout_null;

    private FeedBackListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_list_layout);
        initViews();
    }

    private void initViews() {
        header_back = findViewById(R.id.header_back);
        header_title = findViewById(R.id.header_title);
        recyclerView = findViewById(R.id.recyclerView);
        layout_null = findViewById(R.id.layout_null);

        header_title.setText("我的反馈");
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The layout manager is set once here, and only the adapter changes from one load to the
        // next.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while an earlier request is still pending starts another one. Each reply
        // replaces the adapter, so the reply that arrives last decides what is shown.
        loadRecords();
    }

    private void loadRecords() {
        new UserService(this).loadFeedbackRecords(new DataCallback() {
            @Override
            public void onSuccess(Payload data) {
                // getValue1 is expected to hold the record list. The cast is unchecked, so any
                // other type stored there fails at this point.
                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.getValue1();
                if (list == null || list.isEmpty()) {
                    layout_null.setVisibility(View.VISIBLE);
                    // An empty list still gets its own adapter, so rows from an earlier load are
                    // cleared instead of left on screen.
                    list = new ArrayList<>();
                } else {
                    layout_null.setVisibility(View.GONE);
                }
                // The adapter fixes its row count when built, so each load builds a new one.
                adapter = new FeedBackListAdapter(list);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onError(String err) {
                // On error the previous adapter, if any, is left in place, and only the
                // empty-state view is switched on.
                layout_null.setVisibility(View.VISIBLE);
            }
        });
    }
}
