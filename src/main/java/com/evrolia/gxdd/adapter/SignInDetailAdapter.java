/*
 * Shows sign-in history rows, each with a score, a content text and an update time taken from the
 * keys "score", "content" and "update_time".
 */
package com.evrolia.gxdd.adapter;

import android.widget.TextView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SignInDetailAdapter extends BaseRecyclerAdapter<HashMap<String,Object>, RecyclerViewHolder> {
    public SignInDetailAdapter(ArrayList<HashMap<String,Object>> dataList) {
        super(R.layout.sign_in_detail_list_item,dataList);
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, HashMap<String,Object> item, int position) {
        TextView textScore=(TextView)viewHolder.findView(R.id.sign_in_detail_item_score);
        TextView textTitle=(TextView)viewHolder.findView(R.id.sign_in_detail_item_title);
        TextView textUpdateTime=(TextView)viewHolder.findView(R.id.sign_in_detail_item_date);
        // A missing key throws a NullPointerException that is only logged; fields set before the
        // failure keep their new text and the rest keep whatever the recycled view held.
        try {
            textScore.setText(item.get("score").toString());
            textTitle.setText(item.get("content").toString());
            textUpdateTime.setText(item.get("update_time").toString());
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
