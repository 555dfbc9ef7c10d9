/*
 * Binds one downloaded-album row per item, where each item is a list of story maps from one
 * category: the first map supplies the cover, name and introduction, and the list's length and
 * summed sizes fill the count line. Tapping the row hands the whole list to MyDownCateItemActivity
 * through IntentStore. The delete icon asks for confirmation before passing the first map to
 * DownloadHelper.deleteCateDownloads.
 */
package com.evrolia.gxdd.adapter;

import android.content.Intent;
import android.view.View;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.MyDownCateItemActivity;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter<Object, RecyclerViewHolder> {
    public AlbumAdapter(List<Object> data) {
        super(R.layout.item_class_theme, data);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final Object item, int position) {
        // The unchecked cast requires every item to be an ArrayList of maps with at least one
        // element, since the next lines read index 0.
        final ArrayList<HashMap<String, Object>> stories = (ArrayList<HashMap<String, Object>>) item;

        String imageUrl = stories.get(0).get("cate_image").toString();
        holder.loadImage(R.id.img_title, imageUrl, 0, 2);
        holder.setText2(R.id.text_title, stories.get(0).get("cate_name").toString());
        holder.setText2(R.id.text_introduction, stories.get(0).get("cate_introduction").toString());
        // For two stories of "12.5M" and "3.7M" this shows 已下载2集，共16M.
        holder.setText2(R.id.text_story_num, "已下载" + stories.size() + "集，共" + totalSizeMb(stories) + "M");

        //点击专辑
        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyDownCateItemActivity.class);
                // The list travels through IntentStore rather than as an Intent extra, so it must
                // be stored before the activity starts.
                IntentStore.put("MyDownCateItemActivity-storyList", stories);
                context.startActivity(intent);
            }
        });
        //删除专辑
        holder.findView(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearListenDialog dialog = new ClearListenDialog(context, "提醒", "是否删除专辑？", new ClearListenDialog.ClearListenCallback() {
                    @Override
                    public void onSelect(int which) {
                        // Only choice 1 deletes, and the first story stands for the whole
                        // category.
                        if (which == 1) {
                            DownloadHelper.deleteCateDownloads(stories.get(0));
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Strips the last character (the unit) from each "size" value, sums the parsed floats and
     * truncates to int: 12.5 + 3.7 gives 16.2, returned as "16". A missing key or an empty or
     * non-numeric value makes the whole call log the message and return "0", not a partial sum.
     */
    private String totalSizeMb(ArrayList<HashMap<String, Object>> stories) {
        float totalSize = 0;
        try {
            for (int i = 0; i < stories.size(); i++) {
                String size = stories.get(i).get("size").toString();
                String sizeNum = size.substring(0, size.length() - 1);
                float sizef = Float.parseFloat(sizeNum);
                totalSize += sizef;
            }
            return "" + (int) totalSize;
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            return "0";
        }
    }
}
