/*
 * Fills a read-only detail screen from the record cached under "feed_back_list_item", showing the
 * content, its time and the reply without a network call. The cache is read once in onCreate, so
 * the screen shows the record as it was cached when the screen opened.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;

import java.util.HashMap;

/**
 * One feedback record: the user's text, its time and the reply ("report"). FeedBackListAdapter
 * puts the row into the cache under "feed_back_list_item" before starting this screen.
 */
public class FeedBackListDetailActivity extends BaseActivity {
    public ImageView header_back;
    public TextView header_title;
    public TextView text_content;
    public TextView text_create_time;
    public TextView text_report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_list_detail_layout);
        initViews();
    }

    private void initViews() {
        header_back = findViewById(R.id.header_back);
        header_title = findViewById(R.id.header_title);
        text_content = findViewById(R.id.text_content);
        text_create_time = findViewById(R.id.text_create_time);
        text_report = findViewById(R.id.text_report);

        header_title.setText("反馈详情");
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unchecked cast. With no cached record the method returns early, and the text views keep
        // whatever the layout gives them.
        HashMap<String, Object> item = (HashMap<String, Object>) BaseApp.cache.getAsObject("feed_back_list_item");
        if (item == null) {
            return;
        }
        text_content.setText(item.get("content") == null ? "" : item.get("content").toString());
        text_create_time.setText(item.get("create_time") == null ? "" : item.get("create_time").toString());
        // A missing, null or empty report all show "暂未回复", while a missing content or time just
        // becomes an empty string.
        String report = item.get("report") == null ? "" : item.get("report").toString();
        text_report.setText(report.isEmpty() ? "暂未回复" : report);
    }
}
