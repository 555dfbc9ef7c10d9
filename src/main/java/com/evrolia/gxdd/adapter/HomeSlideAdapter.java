/*
 * Binds the cards of one horizontal carousel row from a list of story maps, using the item layout
 * and layout type that HomeAdapter chose. Type "2" binds only a name and an image. Any other type
 * binds the full card: VIP, new and discount badges, introduction, episode and listen counts, and
 * the host avatar. Tapping any card clears the stored play list, routes with that card's map and
 * redraws the carousel.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页轮播适配器
 */
public class HomeSlideAdapter extends BaseRecyclerAdapter<HashMap<String,Object>, RecyclerViewHolder> {
    /**
     * Holds the parent row's pic_type; only "2" changes the binding away from the full card.
     */
    private String layoutType = "";
    public HomeSlideAdapter(ArrayList<HashMap<String,Object>> data, int itemresId,String lType) {
        super(itemresId,data);
        layoutType = lType;
    }

    /**
     * Parses anchor_data as a JSON object. Empty data, "[]" or an anchor_id of "0" hides the
     * avatar; otherwise anchor_icon is shown. Parse failures are only printed.
     */
    private void loadAnchorAvatar(HashMap<String,Object> item,RecyclerViewHolder holder){
        try{
            ImageView img_host_avatar = holder.findView(R.id.img_host_avatar);
            String anchorData = item.get("anchor_data")==null ? "" : item.get("anchor_data").toString();
            if(anchorData.isEmpty() || anchorData.equals("[]")){
                img_host_avatar.setVisibility(View.GONE);
            }else {
                HashMap<String, Object> anchorMap = JSON.parseObject(anchorData, new TypeReference<HashMap<String, Object>>() {
                });
                String hasAnchor = anchorMap.get("anchor_id") == null ? "0" : anchorMap.get("anchor_id").toString();//主播id
                if (hasAnchor.equals("0")) {
                    img_host_avatar.setVisibility(View.GONE);
                } else {
                    String anchorPic = anchorMap.get("anchor_icon") == null ? "" : anchorMap.get("anchor_icon").toString();//主播头像
                    img_host_avatar.setVisibility(View.VISIBLE);
                    holder.setImageUrl(R.id.img_host_avatar, anchorPic, 1, -1);//使用头像
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void convert(RecyclerViewHolder holder, HashMap<String,Object> itemData, int position) {
        // Null entries in the list are left unbound.
        if(itemData == null) return;

        holder.setText2(R.id.text_content, itemData.get("name")==null ? "" : itemData.get("name").toString());

        String imgTitle = itemData.get("image")==null ? "":itemData.get("image").toString();//标题图片
        // The two layout shows only the image and the name, and loads the image with a last
        // argument of -1 instead of the 4 used for full cards.
        if(layoutType.equals("2")){
            holder.setImageUrl(R.id.img_title,imgTitle,1, -1);//标题图片
        }else {
            String item_id = itemData.get("id")==null ? "" : itemData.get("id").toString();
            String vip_type = itemData.get(Constants.vipTypeKey)==null ? "" : itemData.get(Constants.vipTypeKey).toString();
            // Only vip_type "2" or "3" shows the VIP badge.
            if(vip_type != null){
                if(vip_type.equals("2") || vip_type.equals("3"))
                    holder.setVisible(R.id.img_need_share_vip,true);
                else
                    holder.setVisible(R.id.img_need_share_vip,false);
            }else
                holder.setVisible(R.id.img_need_share_vip,false);
            String vipNew = itemData.get("shownew")==null ? "" : itemData.get("shownew").toString();
            // The new badge needs shownew "1" and AppPreferences.shouldShowNew for this id.
            if(vipNew.equals("1") && AppPreferences.shouldShowNew(item_id)){
                holder.setVisible(R.id.img_need_share_new,true);
            }else
                holder.setVisible(R.id.img_need_share_new,false);
            holder.setImageUrl(R.id.img_title,imgTitle,1, 4);//标题图片

            String image_discount = itemData.get("image_discount")==null ? "" : itemData.get("image_discount").toString();//优惠图片
            if(image_discount.isEmpty())
                holder.setVisible(R.id.img_discount,false);
            else {
                holder.setVisible(R.id.img_discount, true);
                holder.setImageUrl(R.id.img_discount, image_discount, 1, 4);
            }

            String introduction = itemData.get("introduction")==null ? "" : itemData.get("introduction").toString();
            if(introduction.isEmpty())
                holder.setVisible(R.id.text_introduction,false);
            else {
                holder.setVisible(R.id.text_introduction, true);
                holder.setText2(R.id.text_introduction, introduction);
            }

            // The episode count appears only when story_num exists, with 集 appended. A missing
            // views value leaves the listen text empty.
            holder.setVisible(R.id.text_story_num,itemData.get("story_num")==null ? false : true);
            holder.setText2(R.id.text_story_num,itemData.get("story_num")==null ? "" : itemData.get("story_num").toString() + "集");
            holder.setText2(R.id.text_story_listen,itemData.get("views")!=null ? "收听量：" + itemData.get("views").toString() : "");
            loadAnchorAvatar(itemData,holder);
        }
        // The listener is set again on each bind, so a recycled holder routes with its current
        // map. Redrawing afterwards rebinds every card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentStore.put("PlayMusicActivity-storyList", null);//清除播放列表数据
                AppRouter.openWithThrottle(context,itemData);
                notifyDataSetChanged();
            }
        });
    }
}
