/*
 * Binds either course album rows or story rows from one layout, picking the mode by comparing
 * displayMode with the storyType given at construction. Album rows show name, introduction, update
 * count and views. Story rows show title, formatted upload time, view count and an off-shelf
 * state. A tap opens the item through AppRouter as a theme or a story, using its id. displayMode
 * is public and read at every bind and tap, so changing it affects the rows bound afterwards.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 故事列表的adapter
 */
public class StoryListAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    private String storyType;
    public String displayMode="1";//与storyType相同时显示课程专辑,否则显示故事列表
    public StoryListAdapter(ArrayList<HashMap<String, Object>> mList,String storyType) {
        super(R.layout.host_item_story, mList);
        this.storyType=storyType;
    }

    @Override
    protected void convert(RecyclerViewHolder helper, final HashMap<String, Object> item, int pos) {
        //列表图标
        helper.loadImage(R.id.img_title, item.get("image") == null ? "" : item.get("image").toString()
                , R.drawable.load_default_icon,6);
        // Album mode applies whenever storyType equals displayMode, which defaults to "1".
        if (displayMode.equals(storyType)){
            //课程专辑
            helper.setText2(R.id.text_title, item.get("name") == null ? "" : item.get("name").toString());
            helper.setText2(R.id.text_from_cate, item.get("introduction") == null ? "" : item.get("introduction").toString());
            helper.setVisible(R.id.img_story_num,true);
            // A missing story_new_num leaves an empty number between the two fixed words.
            helper.setText2(R.id.text_time_or_number,"已更新"+(item.get("story_new_num") == null ? "" : item.get("story_new_num").toString())+"集");
            helper.setText2(R.id.text_view_num,item.get("views") == null ? "" : item.get("views").toString());
        }else{
            //故事列表
            helper.setText2(R.id.text_title, item.get("title") == null ? "" : item.get("title").toString());
            helper.setVisible(R.id.img_story_num,false);
            helper.setVisible(R.id.text_from_cate,false);
            // formatUploadTime returns null when put_on_time is empty or not in yyyy-MM-dd
            // HH:mm:ss form.
            helper.setText2(R.id.text_time_or_number,formatUploadTime(item.get("put_on_time") == null ? "" : item.get("put_on_time").toString()));
            helper.setText2(R.id.text_view_num,item.get("view_num") == null ? "" : item.get("view_num").toString());
        }
        // Captured at bind time so the tap uses this item's id; a missing id sends an empty
        // openvar.
        final String id=item.get("id") == null ? "" : item.get("id").toString();
        helper.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                // The mode is checked again at tap time, so it follows displayMode as it stands
                // then.
                if (displayMode.equals(storyType)){
                    //课程专辑
                    params.put("opentype", "theme");
                }else{
                    params.put("opentype", "story");
                }
                params.put("openvar", id);
                AppRouter.openWithThrottle(BaseApp.context, params);
            }
        });

        if (!displayMode.equals(storyType)){
            //故事列表显示上下架状态
            String isputon = item.get("is_put_on") == null ? "1" : item.get("is_put_on").toString();//1/0
            // A missing is_put_on counts as "1", meaning on shelf.
            if (isputon.equals("0")){//已下架
                helper.setBackgroundColor2(R.id.layout_item, this.context.getResources().getColor(R.color.light_gray));
                helper.setTextColor2(R.id.text_title,this.context.getResources().getColor(R.color.text_color_black4));
                helper.setVisible(R.id.ll_not_upper_shelf,true);

                final String upper_shelf_time = item.get("put_on_time")==null ? "" : item.get("put_on_time").toString();
                // For a value shaped like yyyy-MM-dd HH:mm:ss, characters 5 to 7 are the month and
                // 8 to 10 the day, and parseInt drops a leading zero, so 07 shows as 7; the length
                // check above 10 keeps both substrings in range.
                if (!upper_shelf_time.isEmpty()&&upper_shelf_time.length()>10){
                    try {
                        int mothNum = Integer.parseInt(upper_shelf_time.substring(5,7));
                        int dayNum = Integer.parseInt(upper_shelf_time.substring(8,10));
                        helper.setText2(R.id.text_upper_shelf_date,"上架时间 "+mothNum+"月"+dayNum+"日");
                    } catch (NumberFormatException e) {
                        // On a non-numeric month or day, only the error is logged, and the date
                        // text is not set.
                        LogUtil.logError(e.getMessage());
                    }
                }else{
                    // Empty values and values of ten characters or fewer are shown unchanged.
                    helper.setText2(R.id.text_upper_shelf_date,upper_shelf_time);
                }
            } else {
                // On-shelf rows reset the background, title colour and off-shelf note, because
                // RecyclerView may reuse a view last bound to an off-shelf item.
                helper.setBackgroundColor2(R.id.layout_item,this.context.getResources().getColor(R.color.white));
                helper.setTextColor2(R.id.text_title,this.context.getResources().getColor(R.color.text_color_333333));
                helper.setVisible(R.id.ll_not_upper_shelf,false);
            }
        }
    }

    /**
     * 时间格式化,解析失败时返回null
     */
    public static String formatUploadTime(String time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The label characters are not pattern letters, so SimpleDateFormat writes them out
        // literally before the formatted date.
        SimpleDateFormat sdf2 = new SimpleDateFormat("上传时间："+"yyyy.MM.dd");
        Date date = null;
        try {
            // A failed parse is printed and leaves date null, which the next line turns into a
            // null result.
            date = sdf1.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String result = date == null ? null : sdf2.format(date);
        return result;
    }
}
