/*
 * Binds listening-history rows (HashMaps) into item_my_listen views, grouping them under 今天, 一周内
 * and 更早 headers and opening a story on tap. The three header-position fields persist across
 * convert calls: the first row bound into each group claims its header, and later binds at that
 * position repeat it. Because of this, resetPositions must run before the list is rebound from
 * scratch. clearItems wipes both the stored history and the in-memory list.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.database.DownloadHelper;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.dialog.VipPurchaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MyListenAdapter extends BaseRecyclerAdapter<HashMap<String, Object>,RecyclerViewHolder>{
    /**
     * Adapter positions holding the today, week and earlier headers; -1 means no row has claimed
     * that header yet.
     */
    private int todayPosition = -1;
    private int weekPosition = -1;
    private int earlierPosition = -1;
    public MyListenAdapter(ArrayList<HashMap<String, Object>> datas){
        super(R.layout.item_my_listen,datas);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> map, final int position) {
        String dateText = map.get("date")==null ? "" : map.get("date").toString();
        holder.setVisible(R.id.text_date,true);
        // A row keeps a header it already claimed. Otherwise it takes 今天 only if its date equals
        // today's and no row holds it yet. The else-if order means a today row never also takes
        // the week header.
        if((todayPosition==position) || (FormatUtils.getTodayDate().equals(dateText) && todayPosition==-1) ){
            holder.setText2(R.id.text_date,"今天");
            todayPosition = position;
        }else if((weekPosition==position) || ( isWithinWeek(dateText) && weekPosition==-1 )){
            holder.setText2(R.id.text_date,"一周内");
            weekPosition = position;
        }else if((earlierPosition==position) || (( !FormatUtils.getTodayDate().equals(dateText) && !isWithinWeek(dateText) ) && earlierPosition==-1 )){
            holder.setText2(R.id.text_date,"更早");
            earlierPosition = position;
        }else{
            holder.setVisible(R.id.text_date,false);
        }

        /**
         * 封面图
         */
        String coverUrl= map.get("image")==null?"":map.get("image").toString();

        // Drops the x-oss-process marker and everything after it; other URLs pass unchanged.
        if (coverUrl.contains("x-oss-process")) {
            coverUrl = coverUrl.split("x-oss-process")[0];
        }
        holder.loadImage(R.id.img_title, coverUrl, R.drawable.load_default_icon,6);
        /**
         * 标题
         */
        holder.setText2(R.id.text_title,map.get("title")==null?"":map.get("title").toString());
        String durationText = map.get("duration")==null?"":map.get("duration").toString();
        // Durations longer than five characters lose their first three, e.g. 00:03:25 shows as
        // 03:25, while text_duration below still gets the full value.
        if(durationText.length()>5){
            holder.setText2(R.id.text_view_duration,durationText.substring(3));
        }else{
            holder.setText2(R.id.text_view_duration,durationText);
        }

        holder.setText2(R.id.text_view_num,map.get("view_num")==null?"":map.get("view_num").toString());
        holder.setText2(R.id.text_duration,map.get("duration")==null?"":map.get("duration").toString());
        // The playing GIF is set by comparing ids with the service's current story; when that is
        // null, the view's visibility is left as it was.
        HashMap<String, Object> currentStory = PlayMusicService.currentStory;
        if(currentStory!=null){
            if( currentStory.get("id").toString().equals(map.get("id").toString()) ){
                holder.setVisible(R.id.gif_playing,true);;
            }else{
                holder.setVisible(R.id.gif_playing,false);
            }
        }
        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trial items (istry 1) open at once. Otherwise, a stored purchase flag for the
                // cate_id marks the map bought and opens it. Failing that, vipType 2 or 3 without
                // VIP shows the purchase dialog on the top activity, and any other type opens.
                if(map.get("istry").toString().equals("1")){
                    openStory(map);
                }else{
                    String isBuy = AppPreferences.getStringByKey(Constants.isBuyKey+map.get("cate_id").toString());
                    if(isBuy.equals("1")){
                        map.put(Constants.isBuyKey,"1");
                        openStory(map);
                    }else{
                        if( (map.get(Constants.vipTypeKey).toString().equals("2") && !AppPreferences.isVip()) || (map.get(Constants.vipTypeKey).toString().equals("3") && !AppPreferences.isVip())){
                            VipPurchaseHelper vipPurchaseHelper = new VipPurchaseHelper(ActivityStack.getInstance().getTopActivity());
                            vipPurchaseHelper.showVipPurchaseDialog();
                        }else{
                            openStory(map);
                        }
                    }
                }
            }
        });
    }
    /**
     * Header positions are not reset here.
     */
    public void clearItems(){
        DownloadHelper.deleteAllListens();
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 打开故事
     * @param map
     */
    private void openStory(HashMap<String, Object> map){
        // Mutates the item map itself, so the list entry keeps opentype and openvar after routing.
        map.put("opentype","story");
        map.put("openvar",map.get("id").toString());
        IntentStore.put("PlayMusicActivity-cate",null);
        IntentStore.put("PlayMusicActivity-story",null);
        IntentStore.put("PlayMusicActivity-storyList",null);
        AppRouter.openWithThrottle(context,map);
    }
    public void resetPositions(){
        todayPosition = -1;
        weekPosition = -1;
        earlierPosition = -1;
    }

    /**
     * Compares both dates as integers, excluding today itself. Today 100 gives true for 93 through
     * 99 and for anything above 100, and false for 92. Unparseable input is logged and yields
     * false.
     */
    private boolean isWithinWeek(String fromTime) {
        try {
//        获取当前日期
        int  currentDate = Integer.parseInt(FormatUtils.getTodayDate());

        //待判断的日期
        int  date  = Integer.parseInt(fromTime);

        //判断是否在一周内
        if(currentDate==date){
            return false;
        }else{
            if( (currentDate-7<=date)){
                return true;
            }else{
                return false;
            }
        }
        }catch(NumberFormatException e) {
            LogUtil.logError(e.getMessage());
        }
        return false;
    }

}
