/*
 * Lists the downloaded stories of one category, which another screen hands over through
 * IntentStore under a fixed key. The title comes from the first story's cate_name, and an
 * empty-state layout shows when there are no stories. The adapter is built once over that list. On
 * a UI_DOWN_DELETE message, onMessage checks the adapter's stories again to switch between the
 * list and the empty layout.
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
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.adapter.StoryDeleteAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDownCateItemActivity extends BaseActivity {
    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.layout_no_down)
    public RelativeLayout layout_no_down;
    public StoryDeleteAdapter adapter;
    public ArrayList<HashMap<String, Object>> cateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_down_cate_item);
        // The sender must store the list under this exact key before starting the activity. The
        // cast expects an ArrayList of maps.
        cateList = (ArrayList<HashMap<String, Object>>) IntentStore.getList("MyDownCateItemActivity-storyList");
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDownCateItemActivity.this.finish();
            }
        });
        // A null or empty list, or a missing cate_name, throws here. The catch only logs it and
        // leaves the title as it is, so the screen still opens.
        try {
            header_title.setText(cateList.get(0).get("cate_name").toString());
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        adapter = new StoryDeleteAdapter(cateList);
        recyclerView.setAdapter(adapter);
        // This checks adapter.stories rather than cateList, so the empty view follows whatever the
        // adapter holds.
        if (adapter.stories != null && adapter.stories.size() > 0) {
            layout_no_down.setVisibility(View.GONE);
        } else {
            layout_no_down.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onMessage(Payload payload) {
        super.onMessage(payload);
        String key = payload.getKey();
        // Other keys are left to the base class handling above.
        if (key.equals("UI_DOWN_DELETE")) {
            if (adapter.stories != null && adapter.stories.size() > 0) {
                layout_no_down.setVisibility(View.GONE);
            } else {
                layout_no_down.setVisibility(View.VISIBLE);
            }
        }
    }
}
