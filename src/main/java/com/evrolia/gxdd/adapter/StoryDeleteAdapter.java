/*
 * Lists downloaded stories, each row able to delete its download or open the player. A tap plays
 * at once for a trial story or for a category recorded as bought in AppPreferences; otherwise it
 * checks the VIP type and shows the VIP purchase dialog to non-members for types "2" and "3".
 * openPlayer hands the category, the story and the whole list to PlayMusicActivity through
 * IntentStore.
 */
package com.evrolia.gxdd.adapter;

import android.content.Intent;
import android.view.View;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.activity.PlayMusicActivity;
import com.evrolia.gxdd.dialog.VipPurchaseHelper;

import java.util.HashMap;
import java.util.List;

public class StoryDeleteAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    /**
     * Set in the constructor to the same list object as the base class's data, so rows removed
     * through data also leave the list handed to the player.
     */
    public List<HashMap<String, Object>> stories;

    public StoryDeleteAdapter(List<HashMap<String, Object>> data) {
        super(R.layout.item_story_delete, data);
        this.stories = this.data;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> item, int position) {
        String imageUrl = item.get("image") == null ? "" : item.get("image").toString();
        holder.loadImage(R.id.img_title, imageUrl, 0, 4);
        holder.setText2(R.id.text_title, item.get("title") == null ? "" : item.get("title").toString());

        holder.setText2(R.id.text_view_num, item.get("view_num") == null ? "" : item.get("view_num").toString());
        Object size = item.get("size");
        holder.setText2(R.id.text_story_size, size == null ? "" : item.get("size").toString());
        holder.findView(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed and redrawn before the stored download is looked up for the
                // same map and deleted.
                data.remove(item);
                notifyDataSetChanged();

                DownloadHelper.deleteDownload(DownloadHelper.findDownload(item));
            }
        });
        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value this handler reads with toString ("istry", "cate_id", the VIP type)
                // must be non-null on the paths that reach it.
                String istry = item.get("istry").toString();
                if (istry.equals("1")) {
                    //试听音频
                    //无论是否会员，都播放
                    openPlayer(item);
                    return;
                }

                String userBuys = AppPreferences.getStringByKey(Constants.isBuyKey + item.get("cate_id").toString());
                if (userBuys.equals("1")) {
                    //该专辑用户购买过，直接播放
                    item.put(Constants.isBuyKey, "1");
                    openPlayer(item);
                    return;
                }

                //会员专辑，非会员弹出购买会员提示
                String type = item.get(Constants.vipTypeKey).toString();
                // Equivalent to: type is "2" or "3" and the user is not a VIP; any other type
                // plays.
                if ((type.equals("2") && !AppPreferences.isVip()) || (type.equals("3") && !AppPreferences.isVip())) {
                    VipPurchaseHelper vipPurchaseHelper = new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                    vipPurchaseHelper.showVipPurchaseDialog();
                } else {
                    openPlayer(item);
                }
            }
        });
    }

    /***
     * 打开音频播放
     */
    private void openPlayer(HashMap<String, Object> item) {
        Intent intent = new Intent(context, PlayMusicActivity.class);
        // The category comes from the entry stored under "StoryActivity-cate", so that entry must
        // already be in IntentStore.
        IntentStore.put("PlayMusicActivity-cate", IntentStore.getMap("StoryActivity-cate"));
        IntentStore.put("PlayMusicActivity-story", item);
        IntentStore.put("PlayMusicActivity-storyList", stories);
        context.startActivity(intent);
    }
}
