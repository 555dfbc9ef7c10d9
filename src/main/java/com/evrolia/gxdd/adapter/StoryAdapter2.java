/*
 * Binds story entries into item_story rows with cover, title, introduction, view count and a
 * shortened duration. Entries whose is_put_on is "0" are not yet on sale: they get a gray
 * background, a darker-gray title and a line with the on-sale date. The row whose id matches
 * PlayMusicService.currentStory shows the playing animation. Tapping an on-sale story routes to it
 * through AppRouter, while an unreleased one shows Constants.updatingMessage. The constructor
 * registers the adapter with EventBus, so the owner must call unregister.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.service.PlayMusicService;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 故事列表2
 */
public class StoryAdapter2 extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    public StoryAdapter2(ArrayList<HashMap<String, Object>> data) {
        super(R.layout.item_story, data);

        if (!EventBus.getDefault().isRegistered(context)) {
            LogUtil.logLong("EventBus被创建");
            // Registers the adapter itself as the subscriber.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> item, int position) {
        holder.setImageUrl(R.id.img_title, item.get("image") == null ? "" : item.get("image").toString(), R.drawable.load_default_icon, 6);
        holder.setText2(R.id.text_title, item.get("title") == null ? "" : item.get("title").toString());
        holder.setText2(R.id.text_from_cate, item.get("introduction") == null ? "" : item.get("introduction").toString());
        holder.setText2(R.id.text_view_num, item.get("view_num") == null ? "" : item.get("view_num").toString());
        String duration = item.get("duration") == null ? "" : item.get("duration").toString();
        // Durations longer than five characters lose their first three, so 00:03:25 becomes 03:25
        // while 03:25 stays as is.
        if (duration.length() > 5) {
            holder.setText2(R.id.text_duration, duration.substring(3));
        } else {
            holder.setText2(R.id.text_duration, duration);
        }
        // A missing is_put_on counts as on sale.
        final String putOnFlag = item.get("is_put_on") == null ? "1" : item.get("is_put_on").toString();

        // The share-lock and download icons are hidden on every bind.
        holder.setVisible(R.id.img_need_share_lock, false);
        holder.setVisible(R.id.img_down, false);

        if (putOnFlag.equals("0")) {
            //未上架
            holder.setBackgroundColor2(R.id.layout_item, context.getResources().getColor(R.color.light_gray));
            holder.setVisible(R.id.img_down_gray, true);
            holder.setTextColor2(R.id.text_title, context.getResources().getColor(R.color.text_color_black4));

            holder.setVisible(R.id.ll_not_upper_shelf, true);

            String putOnTime = item.get("put_on_time") == null ? "" : item.get("put_on_time").toString();
            // Characters 5 to 6 are read as the month and 8 to 9 as the day, and parseInt drops
            // leading zeros, so a month field of 07 shows as 7. Values of ten characters or fewer
            // are shown unchanged.
            if (!putOnTime.isEmpty() && putOnTime.length() > 10) {
                try {
                    holder.setText2(R.id.text_upper_shelf_date, "上架时间 " + Integer.parseInt(putOnTime.substring(5, 7)) + "月" + Integer.parseInt(putOnTime.substring(8, 10)) + "日");
                } catch (NumberFormatException e) {
                    // On a parse failure the date text is not set, so a recycled row keeps its
                    // earlier text.
                    LogUtil.logError(e.getMessage());
                }
            } else {
                holder.setText2(R.id.text_upper_shelf_date, putOnTime);
            }

        } else {
            holder.setBackgroundColor2(R.id.layout_item, context.getResources().getColor(R.color.white));
            holder.setTextColor2(R.id.text_title, context.getResources().getColor(R.color.text_color_black));
            holder.setVisible(R.id.ll_not_upper_shelf, false);
            holder.setVisible(R.id.img_down_gray, false);
        }

        // gif_playing is only updated when the player service holds a current story.
        if (PlayMusicService.currentStory != null) {
            //当前显示的故事是否是正在播放的故事
            if (PlayMusicService.currentStory.get("id").toString().equals(item.get("id").toString())) {
                holder.setVisible(R.id.gif_playing, true);
                if (holder.findView(R.id.img_need_share_lock).getVisibility() == View.VISIBLE) {
                    holder.setVisible(R.id.gif_playing, false);
                }
            } else {
                holder.setVisible(R.id.gif_playing, false);
            }
        }
        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (putOnFlag.equals("0")) {
                    //未上架
                    ToastUtils.showLong(context, Constants.updatingMessage);
                } else {
                    // The routing keys are written into the item map itself.
                    item.put("opentype", "story");
                    item.put("openvar", item.get("id") == null ? "" : item.get("id").toString());
                    AppRouter.openWithThrottle(BaseApp.context, item);
                }
            }
        });
    }

    /**
     * Must be called by the owner when the adapter is replaced or its screen goes, since the
     * constructor registers with EventBus.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Payload payload) {
    }
}
