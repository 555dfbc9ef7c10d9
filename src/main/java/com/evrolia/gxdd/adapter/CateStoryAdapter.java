/*
 * Renders a mixed list of album rows and story rows from hash maps, choosing each row's layout by
 * the layout resource id stored as text under the "View" key. Album rows get their margins from
 * their position and from whether headerItem is set, and they show a discount badge only when an
 * image URL is present. Story rows are highlighted when their filename matches the one
 * PlayMusicService is playing. Each click writes "opentype", "openvar" and, when fromSearch is
 * set, "opentag" into the row's own map, then hands the whole map to AppRouter.openWithThrottle.
 */
package com.evrolia.gxdd.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.util.NetworkUtils;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.dialog.LoginPrompt;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.presenter.EmptyPresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class CateStoryAdapter extends BaseRecyclerAdapter<HashMap<String,Object>, RecyclerViewHolder> {

    /**
     * When true, both click handlers add an "opentag" value that marks the open as coming from
     * search; it stays false unless the caller sets it.
     */
    public boolean fromSearch=false;

    public CateStoryAdapter(ArrayList<HashMap<String, Object>> data)
    {
        super(R.layout.item_cate_and_story, data);
    }
    /**
     * Only its nullness is read here: when it is null, the album row at position 0 gets explicit
     * margins.
     */
    public EmptyPresenter headerItem;
    @Override
    protected void convert(RecyclerViewHolder viewHolder, final HashMap<String, Object> item, int position) {
        // Applies to any row whose "title" is exactly one of these two section labels; the title
        // view gets left and top margins and shows the label, and rows with any other title skip
        // this step.
        if(item.containsKey("title")&&item.get("title").toString().equals("节目")){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x20);
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.x20);
            viewHolder.findView(R.id.text_title).setLayoutParams(params);
            viewHolder.setText2(R.id.text_title, "节目");
        }else if(item.containsKey("title")&&item.get("title").toString().equals("专辑")){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x20);
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.x20);
            viewHolder.findView(R.id.text_title).setLayoutParams(params);
            viewHolder.setText2(R.id.text_title, "专辑");
        }

        // "View" must be present and numeric, otherwise this throws before anything else is bound;
        // its value picks one of the two branches below, and a row matching neither gets nothing
        // but the title handling above.
        int view=Integer.valueOf(item.get("View").toString()).intValue();
        if(view==R.layout.item_class_theme){
            viewHolder.setVisible(R.id.img_delete,false);

            // With no header, the first album row needs its own top margin, because nothing sits
            // above it.
            if(headerItem==null){
                if(position==0){
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.x220));
                    params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x25);
                    params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.x25);

                        params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.x20);
                    viewHolder.findView(R.id.layout_item).setLayoutParams(params);
                }
            }

            // The last row also gets a bottom margin; in a one-item list position 0 is also the
            // last, so these params replace the ones set just above.
            if(position==data.size()-1){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.x220));
                params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x25);
                params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.x25);
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.x20);
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.x20);
                viewHolder.findView(R.id.layout_item).setLayoutParams(params);
            }
            // A missing or null "image_discount" leaves this empty, which hides the badge instead
            // of loading an empty URL.
            String imgDiscount="";
            if(item.get("image_discount")!=null){
                imgDiscount=item.get("image_discount").toString();
            }
            if(imgDiscount.isEmpty()){
                viewHolder.setVisible(R.id.img_discount,false);
            } else
            {
                viewHolder.setVisible(R.id.img_discount,true);
                ImageView imgDis=(ImageView)viewHolder.findView(R.id.img_discount);

                Glide.with(context).load(imgDiscount).placeholder(R.drawable.load_default_icon).into(imgDis);
            }
            // "image", "name", "story_num", "views" and "introduction" are read without null
            // checks, so each album row must carry all of them.
            viewHolder.setImageUrl(R.id.img_title, item.get("image").toString(), R.drawable.load_default_icon, 0);
            viewHolder.setText2(R.id.text_title, item.get("name").toString());
            viewHolder.setText2(R.id.text_story_num, "集数："+item.get("story_num").toString());
            viewHolder.setText2(R.id.text_view_num, "收听量："+item.get("views").toString());
            viewHolder.setText2(R.id.text_introduction, item.get("introduction").toString());

            viewHolder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1: no network connection
                    if(NetworkUtils.getNetworkState(BaseApp.context)==-1){
                        ToastUtils.showShort(context,BaseApp.NetWorkStateNo);
                        return;
                    }
                    // Album search results carry "cate_id" and plain rows only "id"; for example
                    // {id:5} opens "5", while {id:5, cate_id:9} opens "9".
                    if(!item.containsKey("cate_id")){
                        item.put("openvar", item.get("id").toString());
                    } else{
                        item.put("openvar", item.get("cate_id").toString());
                    }
                    // These keys are written into the data item itself, so they stay on the map
                    // after the click and are seen by later binds.
                    item.put("opentype", "theme");

                    if(fromSearch){
                        item.put("opentag", "search_cate_click");
                    }
                    AppRouter.openWithThrottle(context, item);
                }
            });
        }
        else if(Integer.valueOf(item.get("View").toString()).intValue() ==R.layout.item_story){
            // The row is marked as playing when its filename equals the playing story's; when
            // nothing is playing the color is not set at all.
            if(PlayMusicService.currentStory!=null) {
                if (PlayMusicService.currentStory.get("filename").toString().equals(item.get("filename").toString())) {
                    viewHolder.setTextColor2(R.id.text_title, Color.parseColor("#f6a623"));
                }
                else {
                    viewHolder.setTextColor2(R.id.text_title, Color.parseColor("#515151"));
                }
            }
                // The download icon is always hidden in this list, whatever the row data says.
                viewHolder.setVisible(R.id.img_down,false);
                viewHolder.setImageUrl(R.id.img_title, item.get("image").toString(), R.drawable.load_default_icon,2);
                viewHolder.setText2(R.id.text_title, item.get("title").toString());
                viewHolder.setText2(R.id.text_view_num, item.get("view_num").toString());
                // "cate_name" is optional; the text is cleared when it is missing, so a recycled
                // view does not keep an older album name.
                if (item.get("cate_name") != null)
                    viewHolder.setText2(R.id.text_from_cate, "来自专辑：《" + item.get("cate_name").toString() + "》");
                else
                    viewHolder.setText2(R.id.text_from_cate, "");

                viewHolder.setText2(R.id.text_duration, item.get("duration").toString());
                viewHolder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            // An empty sign means the user is not logged in; such a user can still
                            // open stories whose "islogin" is "0" and is asked to log in for any
                            // other value.
                            if (BaseApp.getSign().equals("")) {
                                if (item.get("islogin").toString().equals("0")) {
                                    item.put("opentype", "story");
                                    item.put("openvar", item.get("id").toString());
                                    if(fromSearch){
                                        item.put("opentag", "search_story_click");
                                    }
                                    AppRouter.openWithThrottle(context, item);
                                } else {
                                    new LoginPrompt(context).showLoginPrompt("listen_trigger_login");
                                }
                            } else {

                                // Logged-in users open every story directly, with the same keys as
                                // the logged-out path.
                                item.put("opentype", "story");
                                item.put("openvar", item.get("id").toString());
                                if(fromSearch){
                                    item.put("opentag", "search_story_click");
                                }
                                AppRouter.openWithThrottle(context, item);


                            }

                    }
                });
        }
    }


}
