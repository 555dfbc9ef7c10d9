/*
 * Shows VIP benefit tiles whose icon and title come from fixed arrays indexed by row position. The
 * item maps are only checked for null and are never read.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VipEquityAdapter extends com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter<HashMap<String, Object>,
        com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder> {

    private int[] iconResIds = new int[]{R.mipmap.vip_equity_img_0, R.mipmap.vip_equity_img_1, R.mipmap.vip_equity_img_2};
    private String[] titles = new String[]{"免费畅听", "高品质制作", "必备国学", "专属礼品卡"};

    public VipEquityAdapter(ArrayList<HashMap<String, Object>> d) {
        super(R.layout.vip_equity_item, d);
    }

    @Override
    protected void convert(com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder holder, HashMap<String, Object> m, final int position) {

        if (m == null) {
            return;
        }

        // Row order follows the arrays, so position 0 gets vip_equity_img_0 and 免费畅听 whatever the
        // map holds.
        holder.setImageResource2(R.id.img_title, iconResIds[position]);
        holder.setText2(R.id.text_title, titles[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

}
