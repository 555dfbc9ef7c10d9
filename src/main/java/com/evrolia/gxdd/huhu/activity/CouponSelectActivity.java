/*
 * Shows a list of coupons to choose from, read from IntentStore under a fixed key and displayed
 * through CouponAdapter with the unused label. When the list is non-empty, it hides the empty
 * placeholder and tags the first entry. The back icon closes the screen.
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
import com.evrolia.gxdd.base.glide.SpaceItemDecoration;
import com.evrolia.gxdd.adapter.CouponAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠券可选列表
 *
 */
public class CouponSelectActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;

    public CouponAdapter adapter;

    @BindView(R.id.header_back)
    public ImageView header_back;

    @BindView(R.id.header_title)
    public TextView header_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);


        header_title.setText("优惠券");

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                finish();
            }
        });

        // The list must have been stored under this exact key before the screen opened; the cast
        // is unchecked.
        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) IntentStore.getList("CouponSelectActivity-List");
        if (list!= null && list.size()>0){
            // Only the first map gets this extra key. The tag changes the shared map object, so
            // whoever stored the list sees the added key too.
            list.get(0).put("CouponSelectActivity","CouponSelectActivity");
            layout_null.setVisibility(View.GONE);
        }
            // With no list or an empty one, layout_null keeps the visibility set in the layout
            // file, and the adapter below still receives that list.
            recyclerView.addItemDecoration(new SpaceItemDecoration(0));
            recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(CouponSelectActivity.this));
        // The 未使用 label is the one the first CouponActivity tab uses.
        adapter = new CouponAdapter(list,"未使用");
        recyclerView.setAdapter(adapter);


    }
}
