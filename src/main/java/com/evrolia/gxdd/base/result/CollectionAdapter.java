/*
 * Binds collection list rows of three kinds, chosen by each CollectionItem's item type: 1 is an
 * advert image sized to the screen, 2 an album and 3 a single story. All three read their fields
 * from the item's HashMap, and most missing text fields become empty strings. Clicking an advert
 * hands that map to AppRouter.openWithThrottle. Clicking an on-shelf album or story first writes
 * routing keys into the same map and then hands it on. A row whose show_status is not "true" shows
 * an off-shelf overlay instead, and clicking it opens a ClearListenDialog; confirming calls
 * removeFromCollection and then drops the row from the list.
 */
package com.evrolia.gxdd.base.result;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.CollectionService;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;

import java.util.List;

public class CollectionAdapter extends BaseMultiItemQuickAdapter<CollectionItem, BaseViewHolder> {

    /**
     * Used during binding for screen size, resources, Glide loads, dialogs and routing; it is set
     * once in the constructor.
     */
    public Context context;

    public CollectionAdapter(Context context, List data) {
        super(data);
        this.context = context;
        // These type numbers must match the item type stored in each CollectionItem, and convert
        // switches on the same numbers: 1, 2 and 3 get the advert, album and story layouts.
        addItemType(1, R.layout.collection_advert);
        addItemType(2, R.layout.item_cate);
        addItemType(3, R.layout.item_story);

    }

    /**
     * 根据story_id或cate_id取消收藏后调用此方法
     * @param cate_id
     * @param story_id
     */
    private void removeFromCollection(String cate_id,String story_id) {
        // Builds a new service on the application context for every call and passes both ids to
        // addCollection. Both callbacks are empty, so the callers in convert neither wait for nor
        // see the result, and they change the local list straight away.
        CollectionService service = new CollectionService(BaseApp.context);
        service.addCollection(cate_id, story_id, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
            }

            @Override
            public void onError(String s) {
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionItem item) {
        // vipTypeStr is empty when the key is absent, so such rows never get the shared-member
        // badge.
        String vipTypeStr = item.getData().get(Constants.vipTypeKey) == null ? "" //是否是共享会员专区的内容
                : item.getData().get(Constants.vipTypeKey).toString();
        // show_status defaults to "true", so rows without that key are treated as on-shelf and
        // clickable.
        String show_status=item.getData().get("show_status")==null?"true":item.getData().get("show_status").toString();
        // A view type other than 1, 2 or 3 binds nothing.
        switch (helper.getItemViewType()) {
            case 1://广告
                RelativeLayout.LayoutParams params;
                int screenWidth = ScreenUtil.getScreenWidth(context);
                int marginSpace = context.getResources().getDimensionPixelSize(R.dimen.x40);//执行页面两边有间距，从而讲图片的高度缩小
                screenWidth=screenWidth-marginSpace;
                // Height keeps the aspect that show_ratio gives as width over height. If x40
                // resolves to 40px on a 1080px screen, the width is 1040, and a ratio of 2.6 gives
                // 400px. show_ratio must be present and numeric, otherwise toString or
                // Double.valueOf throws here.
                int imgHeight = (int) (screenWidth / Double.valueOf(item.getData().get("show_ratio").toString()));
                params = new RelativeLayout.LayoutParams(screenWidth, imgHeight);
                //共享会员专区打新标
                if (vipTypeStr != null && (vipTypeStr.equals("2") || vipTypeStr.equals("3"))) {
                    // setGone is called with true and false to flip
                    // the badge and off-shelf views.
                    helper.setGone(R.id.img_need_share_vip, true);
                } else {
                    // Any other vip type, including the empty default, hides the badge. Setting it
                    // both ways matters because rows are recycled and may still show the previous
                    // item's badge.
                    helper.setGone(R.id.img_need_share_vip ,false);
                }
                // The layout params are replaced on every bind, so a recycled advert row takes the
                // size computed for this item.
                helper.getView(R.id.img_title).setLayoutParams(params);
                // image is read without a null check, so every advert item must carry it.
                Glide.with(context).load(item.getData().get("image").toString())
                        .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                        .bitmapTransform(new RoundedCornersTransform(context, 0))
                        .into((ImageView) helper.getView(R.id.img_title));
                // Adverts route with the item's map unchanged, unlike albums and stories, which
                // add opentype, opentag and openvar first.
                helper.getView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            //针对广告的点击
                            AppRouter.openWithThrottle(context, item.getData());
                    }

                });
                break;
            case 2://专辑
                // The download icon is hidden for every album and story row in this list.
                helper.getView(R.id.img_down).setVisibility(View.GONE);
                Glide.with(context).load(item.getData().get("image").toString())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.load_default_icon).crossFade()
                        .bitmapTransform(new RoundedCornersTransform(context, 6))
                        .into((ImageView) helper.getView(R.id.img_title));
                helper.setText(R.id.text_title, item.getData().get("name") == null ? ""
                        : item.getData().get("name").toString());
                // Shows the last updated story name inside Chinese quotes; when the name is
                // missing, the quotes stay with nothing between them.
                helper.setText(R.id.text_from_cate, "已更新“" + (item.getData().get("story_last_update_name") == null ? ""
                        : item.getData().get("story_last_update_name").toString()) + "”");
                // The episode count gets its 集 suffix only when story_num exists; otherwise the
                // text is blank.
                helper.setText(R.id.text_cate_num, item.getData().get("story_num") == null ? ""
                        : item.getData().get("story_num").toString() + "集");
                helper.setText(R.id.text_view_num, item.getData().get("views") == null ? ""
                        : "" + item.getData().get("views").toString());
                // Both branches set the overlay and replace the click listener, because a recycled
                // row may still carry the state and listener of a previous item.
                if (show_status.equals("true")){//未下架
                    helper.setGone(R.id.ll_not_upper_shelf, false);//没有下架
                    helper.getView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These keys are written into the item's own map, so they stay in its
                            // data after the click. cate_id must be present, or the click throws
                            // before routing.
                            item.getData().put("opentype", "theme");
                            item.getData().put("opentag", "collection_cate_click");
                            item.getData().put("openvar", item.getData().get("cate_id").toString());
                            AppRouter.openWithThrottle(context, item.getData());
                        }
                    });
                }else {
                    // The position is read at bind time because the listener runs later.
                    final int position=helper.getLayoutPosition();
                    helper.setGone(R.id.ll_not_upper_shelf, true);//该条目已下架
                    helper.getView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ClearListenDialog(context, "提示","该专辑已下架，是否删除？"
                            ,"取消","确定", false, new ClearListenDialog.ClearListenCallback() {
                                @Override
                                public void onSelect(int select) {
                                    // Only select 1, the confirm button, acts; any other value
                                    // leaves the row as it is.
                                    if(select==1){//确定
                                        try {
                                            // An empty story id marks an album removal. If cate_id
                                            // is missing, toString throws before remove runs, the
                                            // catch prints the exception, and the row stays in the
                                            // list.
                                            removeFromCollection(item.getData().get("cate_id").toString(),"");
                                            remove(position);
                                            // After remove(position) changes the adapter data, the
                                            // whole-list refresh rebinds every row so that each
                                            // off-shelf listener captures its shifted position.
                                            notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }).show();
                        }
                    });
                }
                break;
            case 3://单集
                helper.getView(R.id.img_down).setVisibility(View.GONE);
                Glide.with(context).load(item.getData().get("image").toString())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.load_default_icon).crossFade().bitmapTransform(new RoundedCornersTransform(context, 6))
                        .into((ImageView) helper.getView(R.id.img_title));
                helper.setText(R.id.text_title, item.getData().get("title") == null ? "" : item.getData().get("title").toString());
                helper.setText(R.id.text_view_num, item.getData().get("view_num") == null ? "" : item.getData().get("view_num").toString());
                // introduction has no null check, so story items must carry it. Text longer than
                // four characters is shown as is; shorter text falls back to the album name in 《》,
                // or to blank when cate_name is missing.
                if (item.getData().get("introduction").toString().length() > 4) {
                    helper.setText(R.id.text_from_cate, item.getData().get("introduction").toString());
                } else {
                    helper.setText(R.id.text_from_cate, item.getData().get("cate_name") == null ? "" : "来自专辑：《" + item.getData().get("cate_name").toString() + "》");
                }
                String duration = item.getData().get("duration") == null ? "" : item.getData().get("duration").toString();
                // Durations longer than five characters lose their first three: "01:23:45" shows
                // as "23:45", while "03:15" is shown unchanged.
                if (duration.length() > 5) {
                    helper.setText(R.id.text_duration, duration.substring(3));
                } else {
                    helper.setText(R.id.text_duration, duration);
                }
                if (show_status.equals("true")){//未下架
                    helper.setGone(R.id.ll_not_upper_shelf, false);//没有下架
                    helper.getView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same routing setup as for albums, but with opentype story and
                            // story_id as openvar; story_id must be present.
                            item.getData().put("opentype", "story");
                            item.getData().put("opentag", "collection_story_click");
                            item.getData().put("openvar", item.getData().get("story_id").toString());
                            AppRouter.openWithThrottle(context, item.getData());
                        }
                    });
                }else {
                    // Mirrors the album off-shelf branch, except that both cate_id and story_id
                    // are sent when removal is confirmed.
                    final int position=helper.getLayoutPosition();
                    helper.setGone(R.id.ll_not_upper_shelf, true);//该条目已下架
                    helper.getView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ClearListenDialog(context,"提示","该节目已下架，是否删除？"
                            ,"取消","确定", false, new ClearListenDialog.ClearListenCallback() {
                                @Override
                                public void onSelect(int select) {
                                    if(select==1){//确定
                                        try {
                                            // Both ids must be present. A missing one throws
                                            // inside the try, so the request and the removal are
                                            // both skipped and the row stays.
                                            removeFromCollection(item.getData().get("cate_id").toString(),item.getData().get("story_id").toString());
                                            remove(position);
                                            notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).show();
                        }
                    });
                }
                break;
        }
    }
}
