/*
 * Binds course entries held as maps into item_class_cate rows through BaseRecyclerAdapter's
 * convert callback. Each row shows image, name, introduction, episode count and views, and only
 * the last row shows a bottom text. A tap writes routing keys into the tapped item's map and
 * passes it to AppRouter.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程列表适配器
 */
public class ClassCateAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    /**
     * Taken once from the list given to the constructor and used only to find the last row.
     */
    private int itemCount = 0;

    public ClassCateAdapter(ArrayList<HashMap<String, Object>> data) {
        super(R.layout.item_class_cate, data);
        if (data != null) {
            itemCount = data.size();
        }

    }

    public ClassCateAdapter(ArrayList<HashMap<String, Object>> data, String tag) {
        super(R.layout.item_class_cate, data);
        if (data != null) {
            itemCount = data.size();
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, HashMap<String, Object> item, int position) {
        // With 5 items only position 4 shows text_bottom. The other positions hide it explicitly,
        // because rows are recycled.
        if (position == itemCount - 1) {
            holder.setVisible(R.id.text_bottom, true);
        } else {
            holder.setVisible(R.id.text_bottom, false);
        }

        holder.setImageUrl(R.id.img_title, item.get("image") == null ? "" : item.get("image").toString(), R.drawable.load_default_icon, 6);
        holder.setText2(R.id.text_title, item.get("name") == null ? "" : item.get("name").toString());
        holder.setText2(R.id.text_from_cate, item.get("introduction") == null ? "" : item.get("introduction").toString());
        // 集 is appended only when story_num is present; an absent value leaves the text empty.
        holder.setText2(R.id.text_story_num, item.get("story_num") == null ? "" : item.get("story_num").toString() + "集");
        holder.setText2(R.id.text_view_num, item.get("views") == null ? "" : item.get("views").toString());

        holder.setVisible(R.id.text_class_type, false);

        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items with cate_id open by cate_id, others by id, so an item without cate_id
                // must carry id. The keys are written into the item map itself and stay there
                // after the tap.
                if (!item.containsKey("cate_id")) {
                    //默认类型是专辑
                    item.put("openvar", item.get("id").toString());
                } else {
                    //合辑
                    item.put("openvar", item.get("cate_id").toString());
                }
                item.put("opentype", "theme");
                AppRouter.openWithThrottle(context, item);
            }
        });
    }

}
