/*
 * Binds purchased-category rows into item_pay_cate views, showing cover, name, introduction,
 * episode count, views and an expiry label. Tapping a row routes to that category as a theme,
 * already marked bought.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.FormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PayCateAdapter extends BaseRecyclerAdapter<HashMap<String, Object>,RecyclerViewHolder>{
    public PayCateAdapter(ArrayList<HashMap<String, Object>> datas){
        super(R.layout.item_pay_cate,datas);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> map, int position) {
        /**
         * 封面图
         */
        String coverUrl= map.get("cate_image")==null?"":map.get("cate_image").toString();

        holder.loadImage(R.id.img_title, coverUrl, R.drawable.load_default_icon, 6);

        /**
         * 标题
         */
        holder.setText2(R.id.text_title,map.get("cate_name")==null?"":map.get("cate_name").toString());
        holder.setText2(R.id.text_from_cate,map.get("introduction")==null?"":map.get("introduction").toString());
        holder.setText2(R.id.text_story_num,(map.get("story_num")==null?"":map.get("story_num").toString())+"集");
        holder.setText2(R.id.text_view_num,map.get("views")==null?"":map.get("views").toString());

        String endTime=map.get("validity")==null?"":map.get("validity").toString();
        String isforever=map.get("isforever")==null?"":map.get("isforever").toString();
        holder.setVisible(R.id.text_end_date,false);
        // formatExpiry returns null when the validity string is empty or not in the expected
        // pattern.
        holder.setText2(R.id.text_class_type,formatExpiry(endTime));
        // Permanent purchases (isforever 1) hide the expiry label. Others show it, plus the
        // end-date marker when today's dashed date sorts after validity by plain string
        // comparison. An empty validity therefore sorts first and always shows the marker.
        if(isforever.equals("1")){
            holder.setVisible(R.id.text_class_type,false);
        }else{
            holder.setVisible(R.id.text_class_type,true);
            if(FormatUtils.getTodayDateWithDash().compareTo(endTime)>0){
                holder.setVisible(R.id.text_end_date,true);
            }
        }

        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mutates the item map so AppRouter receives the theme route, the cate_id as its
                // variable, and the bought flag.
                map.put("opentype","theme");
                map.put("openvar",map.get("cate_id").toString());
                map.put(Constants.isBuyKey,"1");
                AppRouter.openWithThrottle(context,map);
            }
        });
    }
    /**
     * Reparses a yyyy-MM-dd HH:mm:ss string into yyyy.MM.dd followed by 过期. On ParseException it
     * prints the trace and returns null.
     */
    public static String formatExpiry(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd过期");
        String expiryDate = null;
        try {
            expiryDate = sf.format(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expiryDate;
    }
}
