/*
 * Shows a grid of hot categories. Each position's map supplies an image URL, a name and an
 * optional show_ratio. getView inflates a cell, loads the image with rounded corners through Glide
 * and sets the caption. Tapping a cell tags its map with opentype cate, stores the map in
 * IntentStore and passes it to AppRouter.
 */
package com.evrolia.gxdd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;

import java.util.HashMap;
import java.util.List;

/**
 * 热门分类 Gridview适配器
 */
public class ClassHotGridAdapter extends BaseAdapter {
    /**
     * List of category maps, kept by reference as given, so changes to it or to its maps show on
     * the next getView.
     */
    private List<HashMap<String,Object>> items;

    public ClassHotGridAdapter(List<HashMap<String,Object>> items){
        this.items = items;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        if(items==null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number, not the category map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(BaseApp.context).inflate(R.layout.class_hot_gridview_item,null);
        ImageView img_title = (ImageView)view.findViewById(R.id.img_title);
        TextView textView = (TextView) view.findViewById(R.id.text_title);
        try {
            final HashMap<String,Object> map = items.get(position);
            // Cell width is half of the screen width left after the x90 margin; e.g. a 1080 px
            // screen with x90 at 90 px gives (1080 - 90) / 2 = 495.
            int w = (ScreenUtil.getScreenWidth(BaseApp.context) - BaseApp.context.getResources().getDimensionPixelSize(R.dimen.x90)) / 2;
            // Without show_ratio the ratio is 1.93, so a 495 px cell gets a height of 495 / 1.93,
            // truncated to 256.
            String show_ratio_str = map.get("show_ratio") == null ? "1.93" : items.get(position).get("show_ratio").toString();
            float radio = Float.valueOf(show_ratio_str);
            int itemHeight = (int) (w / radio);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,itemHeight);
            // A missing image key throws here; the catch logs it and the cell is returned without
            // image or caption.
            String imgTitle = map.get("image").toString();//标题图片
            Glide.with(BaseApp.context).load(imgTitle==null ? "" : imgTitle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade() //设置缓存
                    .bitmapTransform(new RoundedCornersTransform(BaseApp.context,6)).into(img_title);
            textView.setText(map.get("name")==null ? "" : map.get("name").toString());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared map itself is tagged before it is stored, and it is stored before
                    // routing, so the tag stays on the item for later taps too.
                    map.put("opentype","cate");
                    IntentStore.put("ClassActivity-map" , map);
                    AppRouter.openWithThrottle(BaseApp.context,map);
                }
            });
        }catch (Exception e){
            // Any failure above, including a non-numeric show_ratio, is only logged, and the view
            // is still returned.
            LogUtil.logError(e.getMessage());
        }

        return view;
    }

}
