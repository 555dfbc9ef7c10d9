/*
 * Feeds the home feed's RecyclerView from a flat list of maps, each describing one row through
 * keys such as View, slide, shownum, name, image and openvar. refreshData fills the inherited data
 * list: a full refresh puts a header marker map at index 0, and a load more puts a footer marker
 * at the end. convert skips those markers and binds every other row as a section title, as a
 * horizontal carousel backed by a new HomeSlideAdapter, or as a one-column or two-column story
 * card. Taps on titles and cards hand the row map to AppRouter. Card taps also record the id with
 * AppPreferences and then redraw the list.
 */
package com.evrolia.gxdd.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.base.util.AppUtil;
import com.evrolia.gxdd.huhu.view.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页列表适配器
 */
public class HomeAdapter extends BaseRecyclerAdapter<Object, RecyclerViewHolder> {

    public HomeAdapter(List<Object> data) {
        super(R.layout.item_home,data);
    }

    /**
     * Starts with an empty list so that refreshData can fill it later.
     */
    public HomeAdapter() {
        super(R.layout.item_home,new ArrayList<Object>());
    }

    /**
     * Appends a marker row that holds the footer layout id. convert returns early for any map with
     * a FootView key, so nothing in this map is bound there. refreshData removes an existing
     * marker before adding entries and calls this afterwards, which keeps the footer last.
     */
    private void addFootView(){
        HashMap<String,Object> map = new HashMap<>();
        map.put("FootView",R.layout.item_home_foot);
        map.put("slide",20);
        data.add(map);
    }
    /**
     * Inserts a marker row wrapping the given view at index 0. A null view adds nothing, so the
     * list then starts with the first data row.
     */
    private void addHeadView(View view){
        if(view!=null){
            if(data == null) data = new ArrayList<>();
            HashMap<String,Object> map = new HashMap<>();
            map.put("HeadView",view);
            map.put("slide",20);
            data.add(0,map);
        }
    }
    /**
     * Reassigned each time a carousel row binds, so it refers only to the most recently built
     * slide adapter.
     */
    private HomeSlideAdapter slideAdapter;
    @SuppressLint("NewApi")
    @Override
    protected void convert(RecyclerViewHolder holder, Object dataIn, int position) {
        // Every row must be a HashMap; any other object fails this cast.
        final HashMap<String,Object> map = (HashMap)dataIn;
        Log.e("====convert:",""+map.toString());
        Log.e("====convert-position:",""+position);
        // Header and footer markers carry no row data to bind.
        if(map.containsKey("HeadView") || map.containsKey("FootView")) return;
        // openvar decides whether a title row's arrow and introduction respond to taps; a missing
        // value becomes an empty string.
        String type = map.get("openvar")==null ? "":map.get("openvar").toString();
        // Title rows are matched by the layout id stored under View. They bind here and then still
        // fall through to the slide and shownum checks below.
        if(map.containsKey("View") &&  Integer.valueOf(map.get("View").toString()) == R.layout.home_app_index_title){
            String name = map.get("name")==null ? "":map.get("name").toString();
            // An empty name hides the whole header area.
            if(name.isEmpty())
                holder.setVisible(R.id.layout_header,false);
            else {
                holder.setText2(R.id.text_title,name);
                // When a name is present, a missing introduction throws here, because its value is
                // converted without a null check.
                holder.setText2(R.id.text_introduction,map.get("introduction").toString());
            }
            // An openvar of "0" makes the title static: the listeners are removed, the arrow is
            // hidden and the introduction is aligned flush right with no margin.
            if(map.get("openvar").toString().equals("0")) {
                holder.findView(R.id.img_arrow).setOnClickListener(null);
                holder.findView(R.id.text_introduction).setOnClickListener(null);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.findView(R.id.text_introduction).setLayoutParams(layoutParams);
                holder.setVisible(R.id.img_arrow,false);

            }else{
                // Otherwise the introduction keeps its right alignment but gets an x25 right
                // margin, leaving room for the visible arrow.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.x25);
                holder.findView(R.id.text_introduction).setLayoutParams(layoutParams);
                holder.setVisible(R.id.img_arrow,true);

                // Captured for both listeners; they route only when openvar is neither empty nor
                // "0".
                final String openVarFinal = type;
                holder.findView(R.id.img_arrow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!openVarFinal.isEmpty() && !openVarFinal.equals("0")) {
                            AppRouter.openWithThrottle(context, map);
                        }
                    }
                });
                holder.findView(R.id.text_introduction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!openVarFinal.isEmpty() && !openVarFinal.equals("0")) {
                            AppRouter.openWithThrottle(context, map);
                        }
                    }
                });
            }

        }
        // These lookups run for every non-marker row, title rows included, and turn missing values
        // into empty strings.
        String id = map.get("id")==null ? "" : map.get("id").toString();
        String vip_type = map.get(Constants.vipTypeKey)==null ? "" : map.get(Constants.vipTypeKey).toString();
        String hasSlide = map.get("slide")==null ? "" : map.get("slide").toString();
        String type1 = map.get("pic_type")==null ? "" : map.get("pic_type").toString();
        // A slide value of "1" marks a carousel row, whose slideList is shown in a horizontal
        // list.
        if(hasSlide.equals("1")){
            ArrayList<HashMap<String,Object>> infos =  (ArrayList<HashMap<String,Object>>)map.get("slideList");
            // pic_type "2" selects the two layout and any other value selects the one layout, each
            // with a tablet variant when AppUtil.isPad() is true. pic_type is also passed on so
            // the slide adapter can choose how to bind.
            if(type1.equals("2")){
                if(AppUtil.isPad())
                    slideAdapter = new HomeSlideAdapter(infos,R.layout.home_app_index_slide_two_pad,type1);
                else
                    slideAdapter = new HomeSlideAdapter(infos,R.layout.home_app_index_slide_two,type1);
            }else{
                if(AppUtil.isPad())
                    slideAdapter = new HomeSlideAdapter(infos,R.layout.home_app_index_slide_one_pad,type1);
                else
                    slideAdapter = new HomeSlideAdapter(infos,R.layout.home_app_index_slide_one,type1);
            }
            // The layout manager and adapter are set again on every bind, so a recycled holder
            // shows this row's slides. Any failure is only printed.
            try {
                RecyclerView recyclerView = holder.findView(R.id.recyclerView);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApp.context,LinearLayoutManager.HORIZONTAL,false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(slideAdapter);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // Only rows with a shownum key become story cards; a row with neither slide "1" nor
            // shownum binds nothing further.
            if (map.containsKey("shownum")) {
                // The View layout id picks the card style: home_app_index_one is a full-width
                // card.
                if (Integer.valueOf(map.get("View").toString()) == R.layout.home_app_index_one) {
                    String name = map.get("name") == null ? "" : map.get("name").toString();
                    LogUtil.logError("HomeAdapter  home_app_index_one :  " + (holder.findView(R.id.text_name) == null));
                    if (name.isEmpty())
                        holder.setVisible(R.id.text_name, false);
                    else
                        holder.setText2(R.id.text_name, name);
                    // A missing introduction key throws here, and convert does not catch that
                    // exception.
                    if (map.get("introduction").toString().isEmpty())
                        holder.setVisible(R.id.text_content, false);
                    else
                        holder.setText2(R.id.text_content, map.get("introduction").toString());

                    // The full-width card gets x30 side margins, x15 above and 1 px below.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x30);
                    layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.x30);
                    layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.x15);
                    layoutParams.bottomMargin = 1;
                    holder.findView(R.id.layout_item).setLayoutParams(layoutParams);
                    // Only vip_type "2" or "3" shows the VIP badge; any other value, including
                    // empty, hides it.
                    if (vip_type != null) {
                        if (vip_type.equals("2") || vip_type.equals("3"))
                            holder.setVisible(R.id.img_need_share_vip, true);
                        else
                            holder.setVisible(R.id.img_need_share_vip, false);
                    } else
                        holder.setVisible(R.id.img_need_share_vip, false);
                    String vipNew = map.get("shownew") == null ? "" : map.get("shownew").toString();
                    Log.e("====convert-shownew-one:",""+vipNew);
                    // The new badge needs shownew "1" and AppPreferences.shouldShowNew for this
                    // id. A card click marks the id for today and redraws, so this check runs
                    // again.
                    if (vipNew.equals("1") && AppPreferences.shouldShowNew(id)) {
                        holder.setVisible(R.id.img_need_share_new, true);
                    } else
                        holder.setVisible(R.id.img_need_share_new, false);

                    // The discount overlay shows only when image_discount is non-empty.
                    String image_discount = map.get("image_discount") == null ? "" : map.get("image_discount").toString();//优惠图片
                    if (image_discount.isEmpty())
                        holder.setVisible(R.id.img_discount, false);
                    else {
                        holder.setVisible(R.id.img_discount, true);
                        holder.setImageUrl(R.id.img_discount, image_discount, 1, 4);
                    }
                    // The image box is sized only when the holder reports img_title as not yet
                    // sized.
                    if (!holder.isSized(R.id.img_title)) {
                        //插图
                        int screenWidth = ScreenUtil.getMinScreenSize(context) - context.getResources().getDimensionPixelSize(R.dimen.x62);
                        float radio = 0f;
                        String show_ratio_str = map.get("show_ratio") == null ? "" + screenWidth : map.get("show_ratio").toString();
                        radio = Float.valueOf(show_ratio_str);
                        int screenHeight = (int) (screenWidth / radio);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                        holder.findView(R.id.img_title).setLayoutParams(params);
                    }

                    SimpleDraweeView img_title = holder.findView(R.id.img_title);
                    // FIT_XY stretches the image to fill the box computed above, whatever the
                    // image's own aspect ratio.
                    img_title.setScaleType(ImageView.ScaleType.FIT_XY);
                    //插图加载,如果是webp,使用动态加载
                    try {
                        // An image URL containing Constants.webpSuffix goes through ImageLoader,
                        // and any other goes through the holder. A missing image key throws and is
                        // only logged.
                        String image = map.get("image").toString();//标题图片
                        if(image != null && image.contains(Constants.webpSuffix)){
                            ImageLoader.loadImage( img_title, map.get("image").toString());
                        }else{
                            holder.setImageUrl(R.id.img_title, image, 1, 4);
                        }
                    }catch (Exception e){
                        LogUtil.logError(e.getMessage());
                    }
                    // Shows or hides the host avatar according to anchor_data.
                    loadAnchorAvatar(map, holder);

                } else if (Integer.valueOf(map.get("View").toString()) == R.layout.home_app_index_two) {
                    // home_app_index_two is a half-width card laid out in two columns.
                    Log.e("====convert-type:",""+"......shownum-two");
                    String name = map.get("name") == null ? "" : map.get("name").toString();
                    if (name.isEmpty()) {
                        LogUtil.logError("HomeAdapter  home_app_index_two :  " + (holder.findView(R.id.text_content) == null));
                        holder.setVisible(R.id.text_content, false);
                    } else {
                        holder.setVisible(R.id.text_content, true);
                        holder.setText2(R.id.text_content, name);
                    }
                    Log.e("====convert-type:",""+"......shownum-two2");
                    // The row's own position value decides the column, not the adapter position.
                    // Even values go left, with an x30 outer and x13 inner margin; odd values go
                    // right, with the margins mirrored.
                    int pos = Integer.valueOf(map.get("position").toString());
                    if (pos % 2 == 0) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x30);
                        layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.x10);
                        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.x13);
                        layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.x2);
                        holder.findView(R.id.layout_item).setLayoutParams(layoutParams);
                    } else {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x13);
                        layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.x10);
                        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.x30);
                        layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.x2);
                        holder.findView(R.id.layout_item).setLayoutParams(layoutParams);
                    }
                    Log.e("====convert-type:",""+"......shownum-two3");
                    // Card width is half of the screen width left after x88; e.g. a 1080 px screen
                    // with x88 at 88 px gives 496, and a show_ratio of 1.5 makes the card 330
                    // high.
                    int w = (ScreenUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.x88)) / 2;
                    float radio = 0f;
                    String show_ratio_str = map.get("show_ratio") == null ? "" + w : map.get("show_ratio").toString();
                    radio = Float.valueOf(show_ratio_str);
                    int itemHeight = (int) (w / radio);
                    itemHeight -= 0;
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(w - 0, itemHeight);

                    if (vip_type != null) {
                        if (vip_type.equals("2") || vip_type.equals("3"))
                            holder.setVisible(R.id.img_need_share_vip, true);
                        else
                            holder.setVisible(R.id.img_need_share_vip, false);
                    } else
                        holder.setVisible(R.id.img_need_share_vip, false);
                    holder.findView(R.id.img_title).setLayoutParams(param);
                    holder.setImageUrl(R.id.img_title, map.get("image") == null ? "" : map.get("image").toString(), 1, 30);//标题图片
                    SimpleDraweeView img_title = holder.findView(R.id.img_title);
                    img_title.setScaleType(ImageView.ScaleType.FIT_XY);

                    String image_discount = map.get("image_discount") == null ? "" : map.get("image_discount").toString();//优惠图片
                    if (image_discount.isEmpty())
                        holder.setVisible(R.id.img_discount, false);
                    else {
                        holder.setVisible(R.id.img_discount, true);
                        holder.setImageUrl(R.id.img_discount, image_discount, 1, 4);
                    }

                    String introduction = map.get("introduction") == null ? "" : map.get("introduction").toString();
                    if (introduction.isEmpty())
                        holder.setVisible(R.id.text_introduction, false);
                    else {
                        holder.setVisible(R.id.text_introduction, true);
                        holder.setText2(R.id.text_introduction, introduction);
                    }

                    // The episode count shows only when story_num is present, with 集 appended. A
                    // missing views value leaves the listen text empty.
                    holder.setVisible(R.id.text_story_num, map.get("story_num") != null);
                    holder.setText2(R.id.text_story_num, map.get("story_num") == null ? "" : map.get("story_num").toString() + "集");
                    holder.setText2(R.id.text_story_listen, map.get("views") != null ? "收听量：" + map.get("views").toString() : "");
                    loadAnchorAvatar(map, holder);
                }
                try {

                    // Each card click clears the stored play list, marks this id for today, routes
                    // with the row map and then redraws the list.
                    final String idFinal = id;
                    holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentStore.put("PlayMusicActivity-storyList", null);//清除播放列表数据
                            AppPreferences.markShowNewToday(idFinal);
                            AppRouter.openWithThrottle(context, map);

                            // Redrawing rebinds every row, so each new badge reads AppPreferences
                            // again.
                            notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }

            }
        }
    }
    /**
     * Parses anchor_data as a JSON object. Empty data or "[]" hides the avatar, as does an
     * anchor_id that is missing or "0"; otherwise anchor_icon is loaded into the avatar. Any
     * failure, such as anchor_data that is not an object, is printed and leaves the avatar's
     * visibility as it was.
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

    /**
     * 刷新列表数据
     * @param datars 数据列表
     * @param isLoadMore 是否上拉加载更多
     * @param headView   最外头部视图
     */
    public void refreshData(List<Object> datars,boolean isLoadMore,View headView){
        // Creates the data list on first use. Null or empty input then returns without changes, so
        // a full refresh with no rows keeps the old list.
        if(data == null) {
            data = new ArrayList<>();
        }
        if(datars== null || datars.isEmpty()) return;
        // Load more treats datars as the whole list so far. It appends only the entries past the
        // current data size, and only when datars is longer; the footer is taken off first and
        // added back last.
        if(isLoadMore){
            int oldSize = data.size();
            int newSize =datars.size();
            if(newSize > oldSize){
                if(data.size() > 0 && ((HashMap<String,Object>)data.get(data.size()-1)).containsKey("FootView")){
                    data.remove(data.size()-1);
                }
                data.addAll(oldSize,datars.subList(oldSize,datars.size()));
                addFootView();//底部视图
                notifyDataSetChanged();
            }
        }else{
            int oldSize = data.size();
            Log.e("====data:",""+data.toString());
            // A full refresh rebuilds the list as header (if any) plus data.
            data.clear();
            addHeadView(headView);//头部视图
            data.addAll(datars);
            // A full refresh adds no footer; the footer appears only after a load more.
            notifyDataSetChanged();
        }
    }
}
