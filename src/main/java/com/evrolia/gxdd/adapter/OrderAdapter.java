/*
 * Binds paid-order rows from order maps, with each missing field shown as empty, and routes a row
 * tap to the order's category through AppRouter.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {


    public OrderAdapter(ArrayList<HashMap<String, Object>> data) {
        super(R.layout.item_mydingdan1, data);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> item, int position) {
        Object cateImage = item.get("cate_image");
        holder.loadImage(R.id.img_title, cateImage == null ? "" : item.get("cate_image").toString(), R.drawable.load_default_icon, 6);
        Object cateName = item.get("cate_name");
        holder.setText2(R.id.text_title, cateName == null ? "" : item.get("cate_name").toString());
        Object salePrice = item.get("sale_price");
        // A missing price still shows the "¥" prefix alone.
        holder.setText2(R.id.text_needcoins, "¥" + (salePrice == null ? "" : item.get("sale_price").toString()));
        Object storyNum = item.get("story_num");
        // The concatenation sits inside the non-null branch, so "集" is appended only when
        // story_num exists: 12 becomes "12集", null becomes an empty string.
        holder.setText2(R.id.text_story_num, storyNum == null ? "" : item.get("story_num").toString() + "集");
        Object totalFree = item.get("total_free");
        holder.setText2(R.id.text_pay_money, "合计：¥" + (totalFree == null ? "" : item.get("total_free").toString()));

        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route fields are written into the row's own map, so they stay in the
                // adapter's data after the tap, and the map must hold a non-null "cate_id".
                item.put("opentype","theme");
                item.put("openvar",item.get("cate_id").toString());
                AppRouter.openWithThrottle(context,item);
            }
        });
    }
}
