/*
 * Shows episode-range buttons on a download screen. A static selectedPosition chooses which button
 * is blue; at -1 the first button is blue. A tap records the position and redraws the list. It
 * then asks DownloadPresenter to show the range's stories and the episode range from the item's
 * start, and to start downloading. After 700 ms it dismisses DownActivity's static loading dialog.
 */
package com.evrolia.gxdd.adapter;

import android.os.Handler;
import android.view.View;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.huhu.activity.DownActivity;
import com.evrolia.gxdd.presenter.DownloadPresenter;

import java.util.HashMap;
import java.util.List;

/**
 * 选集适配器
 */
public class StoryNumAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    public DownloadPresenter presenter;
    /**
     * Static, so it is shared by every instance and keeps its value after the adapter is replaced.
     */
    public static int selectedPosition = -1;

    public StoryNumAdapter(List<HashMap<String, Object>> data, DownloadPresenter presenter) {
        super(R.layout.item_story_num, data);
        this.presenter = presenter;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> item, final int position) {
        updateItemStyle(holder, item, position);
        // Items must contain story_num, start and end; start must parse as an integer.
        holder.setText2(R.id.text_story_num, item.get("story_num").toString());
        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                // Passes the presenter's own storyNum together with this item's range. The range
                // is shown before the download starts.
                presenter.showStory(presenter.storyNum, item.get("start").toString(), item.get("end").toString());
                presenter.showEpisodeRange(Integer.valueOf(item.get("start").toString()));
                presenter.startDownload();

                //延时关闭进度条
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is a static field that may be unset, hence the null check.
                        if (DownActivity.loadingDialog != null) {
                            DownActivity.loadingDialog.dismiss();
                        }
                    }
                }, 700);
            }
        });
    }

    public void updateItemStyle(RecyclerViewHolder holder, HashMap<String, Object> item, int position) {


        // With nothing selected only position 0 is blue. After a tap on position 3, only position
        // 3 is blue and the rest are gray.
        if (selectedPosition == -1) {
            if (position == 0) {
                holder.setTextColor2(R.id.text_story_num, BaseApp.context.getResources().getColor(R.color.white));
                holder.setBackgroundResource2(R.id.layout_item, R.drawable.common_blue_btn_click_selector);
            } else {
                holder.setTextColor2(R.id.text_story_num, BaseApp.context.getResources().getColor(R.color.text_color_blue));
                holder.setBackgroundResource2(R.id.layout_item, R.drawable.common_gray_btn_click_selector);
            }
        } else {
            //选中
            if (selectedPosition == position) {
                holder.setTextColor2(R.id.text_story_num, BaseApp.context.getResources().getColor(R.color.white));
                holder.setBackgroundResource2(R.id.layout_item, R.drawable.common_blue_btn_click_selector);
            } else {
                holder.setTextColor2(R.id.text_story_num, BaseApp.context.getResources().getColor(R.color.text_color_blue));
                holder.setBackgroundResource2(R.id.layout_item, R.drawable.common_gray_btn_click_selector);
            }
        }
    }
}
