/*
 * Shows a download queue of story maps in item_story_download views, each with cover, title,
 * views, size and a progress label and bar. The constructor marks every item as waiting (等待下载).
 * Progress callbacks then find items by title and rewrite their progress text, redrawing only that
 * row. Deleting a row removes it from the list and from stored downloads. The update, refresh and
 * remove methods are synchronized on the adapter.
 */
package com.evrolia.gxdd.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class StoryDownloadAdapter extends BaseRecyclerAdapter<HashMap<String, Object>,RecyclerViewHolder> {
        public StoryDownloadAdapter(List<HashMap<String, Object>> datas) {
            super(R.layout.item_story_download, datas);
            // Writes into the caller's maps, so the caller's items also read 等待下载 afterwards.
            for(int i = 0;i < datas.size();i ++){
                datas.get(i).put("progress","等待下载");
            }
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> map,int position) {
            /**
             * 封面图
             */
            String coverUrl= map.get("image")==null?"":map.get("image").toString();

            if (coverUrl.contains("x-oss-process")) {
                coverUrl = coverUrl.split("x-oss-process")[0];
            }
            holder.loadImage(R.id.img_title, coverUrl, R.drawable.load_default_icon,6);
            /**
             * 标题
             */
            holder.setText2(R.id.text_title,map.get("title")==null?"":map.get("title").toString());
            holder.setText2(R.id.text_view_num,map.get("view_num")==null?"":map.get("view_num").toString());

            holder.setText2(R.id.text_story_size,map.get("size")==null?"":map.get("size").toString());
            final SeekBar progressSeekBar = (SeekBar) holder.findView(R.id.sb_progress);

            String progressText = map.get("progress")==null?"":map.get("progress").toString();
            // Waiting rows get grey text and leave the bar untouched. Any other text is shown in
            // blue and parsed into the bar's position.
            if(progressText.equals("等待下载") ){
                holder.setTextColor2(R.id.text_progress, Color.parseColor("#999999"));
                holder.setText2(R.id.text_progress,progressText);
            }else{
                holder.setTextColor2(R.id.text_progress, Color.parseColor("#3D89FF"));
                holder.setText2(R.id.text_progress,progressText);
                int progress = parseProgress(progressText);
                /**
                 * 下载进度
                 */
                progressSeekBar.setProgress(progress);
            }

            holder.findView(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item by equality from the shared list, then deletes the stored
                    // record matched to this map, and redraws the whole list.
                    data.remove(map);
                    DownloadHelper.deleteDownload(DownloadHelper.findDownload(map));
                    notifyDataSetChanged();
                }
            });
        }
    /**
     * Matches on title, so only the first item with that title is updated, and only its row is
     * redrawn. Titles that match nothing are ignored.
     */
    public synchronized void updateProgress(HashMap<String, Object> map){
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, Object> item = data.get(i);
                String titleStr = item.get("title").toString();
                String storyTitleStr =map.get("title").toString();
                if (titleStr.equals(storyTitleStr)){
                    item.put("progress",map.get("progress").toString());
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
    /**
     * Same title match and row redraw as updateProgress.
     */
    public synchronized void refreshProgress(HashMap<String, Object> map){
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, Object> item = data.get(i);
                String titleStr = item.get("title").toString();
                String storyTitleStr =map.get("title").toString();
                if (titleStr.equals(storyTitleStr)){
                    item.put("progress",map.get("progress").toString());
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
    /**
     * Removes only the first item whose title matches, then redraws the whole list.
     */
    public synchronized void removeItem(HashMap<String, Object> map){
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, Object> item = data.get(i);
                String titleStr = item.get("title").toString();
                String storyTitleStr =map.get("title").toString();
                if (titleStr.equals(storyTitleStr)){
                    data.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    /**
     * Drops the last character and truncates the rest, e.g. 45.6% gives 45 and 99.9% gives 99. A
     * NumberFormatException is logged and returns 0.
     */
    private int parseProgress(String progress) {
            float pro = 0;
            try {
                pro = Float.parseFloat(progress.substring(0, progress.length() - 1));
            }catch (NumberFormatException e){
                LogUtil.logError(e.getMessage());
                return 0;
            }
            return (int) (pro + 0.00f);

    }
}
