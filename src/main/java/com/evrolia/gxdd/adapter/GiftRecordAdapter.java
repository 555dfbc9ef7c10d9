/*
 * Shows a gift-record row: the card image with rounded corners, its name, and how many people
 * claimed it as "N人领取".
 */
package com.evrolia.gxdd.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftRecordAdapter extends com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter<HashMap<String, Object>,
        com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder> {

    public GiftRecordAdapter(ArrayList<HashMap<String, Object>> d) {
        super(R.layout.gift_record_list_item, d);
    }

    @Override
    protected void convert(com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder holder, HashMap<String, Object> map, int position) {

        ImageView image = (ImageView) holder.findView(R.id.gift_record_image);
        TextView title = (TextView) holder.findView(R.id.gift_record_title);
        TextView receive = (TextView) holder.findView(R.id.gift_record_receive);

        // A missing image, name or invite_count key throws. The error is logged, and the fields
        // after it stay as the recycled view left them.
        try {
            String imgUrl = map.get("image").toString();
            // Glide caches both source and transformed images on disk and shows the default icon
            // while loading.
            Glide.with(context)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.load_default_icon)
                    .bitmapTransform(new RoundedCornersTransform(context, 4))
                    .into(image);
            title.setText(map.get("name").toString());
            receive.setText(map.get("invite_count").toString() + "人领取");
        } catch (Exception e) {
            com.evrolia.gxdd.base.util.LogUtil.logError(e.getMessage());
        }

    }

}
