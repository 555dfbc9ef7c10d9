/*
 * Shows VIP purchase options in a caller-chosen layout, with exactly one row highlighted at
 * selectedPosition. A tap moves the highlight, broadcasts the new index and redraws every row, so
 * the previous choice loses its highlight.
 */
package com.evrolia.gxdd.adapter;

import android.content.Intent;
import android.view.View;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PayVipAdapter extends com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter<HashMap<String, Object>,
        com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder> {

    private int normalBackgroundRes = R.drawable.bg_frame_radius12_ffffff;

    private int selectedBackgroundRes = R.drawable.bg_frame_radius12_fce091;

    /**
     * These are resource ids, turned into colors at bind time with getResources().getColor.
     */
    private int textColorRes = R.color.text_color_title;

    private int selectedTextColorRes = R.color.white;


    /**
     * Index of the highlighted row, set by the constructor and then by taps. It is a list
     * position, not an item id.
     */
    private int selectedPosition = 0;

    public PayVipAdapter(ArrayList<HashMap<String, Object>> d, int itemLayoutId, int selectedPosition) {
        super(itemLayoutId, d);
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder holder, HashMap<String, Object> map, final int position) {

        if (map == null) {
            return;
        }

        String name = map.get("name") == null ? "" : map.get("name").toString();

        String price = map.get("price") == null ? "" : map.get("price").toString();
        String old_price = map.get("text") == null ? "" : map.get("text").toString();
        String extra_image = map.get("extra_image") == null ? "" : map.get("extra_image").toString();
        // With these defaults, a missing is_new counts as not new and a missing extra_days counts
        // as zero.
        String is_new = map.get("is_new") == null ? "false" : map.get("is_new").toString();
        String extra_days = map.get("extra_days") == null ? "0" : map.get("extra_days").toString();

        holder.setText2(R.id.pay_vip_tv, name);
        holder.setText2(R.id.pay_vip_price, price);
        holder.setText2(R.id.pay_vip_original_price, old_price);
        // extra_days is compared as a string: "7".compareTo("0") is positive, so the badge shows,
        // while "0" gives zero and hides it unless is_new is "true". The badge also needs a
        // non-empty image URL.
        if (!extra_image.isEmpty() && (extra_days.compareTo("0") > 0 || is_new.equals("true"))) {
            holder.setVisible(R.id.pay_vip_icon, true);
            holder.setImageUrl(R.id.pay_vip_icon, extra_image, 1, 0);
        } else {
            holder.setVisible(R.id.pay_vip_icon, false);
        }

        if (selectedPosition == position) {
            holder.setBackgroundResource2(R.id.pay_vip_layout, selectedBackgroundRes);
            holder.setTextColor2(R.id.pay_vip_tv, BaseApp.context.getResources().getColor(selectedTextColorRes));
            holder.setTextColor2(R.id.pay_vip_price, BaseApp.context.getResources().getColor(selectedTextColorRes));
            holder.setTextColor2(R.id.text_label_one, BaseApp.context.getResources().getColor(selectedTextColorRes));
            holder.setTextColor2(R.id.pay_vip_original_price, BaseApp.context.getResources().getColor(selectedTextColorRes));
        } else {
            holder.setBackgroundResource2(R.id.pay_vip_layout, normalBackgroundRes);
            holder.setTextColor2(R.id.pay_vip_tv, BaseApp.context.getResources().getColor(textColorRes));
            holder.setTextColor2(R.id.pay_vip_price, BaseApp.context.getResources().getColor(textColorRes));
            holder.setTextColor2(R.id.text_label_one, BaseApp.context.getResources().getColor(textColorRes));
            holder.setTextColor2(R.id.pay_vip_original_price, BaseApp.context.getResources().getColor(textColorRes));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the broadcast so the extra carries the new
                // index. notifyDataSetChanged then rebinds every row to clear the old highlight.
                selectedPosition = position;
                broadcastSelection();
                notifyDataSetChanged();
            }
        });

    }

    private void broadcastSelection() {
        // The intent carries only an action string, so any receiver registered for that action
        // gets the index under selected_position.
        Intent in = new Intent();
        in.setAction("com.evrolia.gxdd.widget.view.buy.vip.type");
        in.putExtra("selected_position", selectedPosition);
        context.sendBroadcast(in);
    }
    

}
