/*
 * Shows one row per VIP record, with its name, type name and update time as plain text.
 */
package com.evrolia.gxdd.adapter;

import android.widget.TextView;

import com.evrolia.gxdd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VipDetailAdapter extends com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter<HashMap<String, Object>,
        com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder> {

    public VipDetailAdapter(ArrayList<HashMap<String, Object>> d) {
        super(R.layout.vip_detail_list_item, d);
    }

    @Override
    protected void convert(com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder holder, HashMap<String, Object> map, int position) {

        TextView num = (TextView) holder.findView(R.id.vip_detail_item_num);
        TextView title = (TextView) holder.findView(R.id.vip_detail_item_title);
        TextView date = (TextView) holder.findView(R.id.vip_detail_item_date);

        // All three keys are required. A missing one throws, the error is logged, and the row's
        // later text views are left unchanged.
        try {
            num.setText(""+ map.get("name").toString());
            title.setText(map.get("type_name").toString());
            date.setText(map.get("updated_at").toString());
        } catch (Exception e) {
            com.evrolia.gxdd.base.util.LogUtil.logError(e.getMessage());
        }

    }

}
