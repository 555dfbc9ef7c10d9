/*
 * Shows an interactive-video course as a list of lessons and gates access to them. Three values
 * fixed at construction drive both binding and clicks: isPurchased ("1" when bought),
 * unlockedCount (a number as text) and the price shown in the purchase prompt. convert hides lock,
 * discount and finished badges by position, and onItemClick either opens the course, prompts a
 * purchase that loads the category and opens PayStoryActivity, or asks the user to finish the
 * previous lesson. The chosen lesson reaches the course screen only through IntentStore.
 */
package com.evrolia.gxdd.adapter;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.huhu.activity.PayStoryActivity;
import com.evrolia.gxdd.huhu.activity.interaction.InteractiveVideoCourseActivity;
import com.evrolia.gxdd.dialog.settime.PayConfirmDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.InteractiveApi;

import java.util.ArrayList;
import java.util.HashMap;

public class InteractiveVideoListAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    private String isPurchased = "";
    private String unlockedCount = "";
    private String price = "";

    public InteractiveVideoListAdapter(ArrayList<HashMap<String, Object>> data, String isPurchased, String unlockedCount, String price) {
        super(R.layout.interactive_video_list_item, data);
        this.isPurchased = isPurchased;
        this.unlockedCount = unlockedCount;
        this.price = price;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> item, final int position) {
        if (item == null)
            return;
        Object imgUrl = item.get("image");
        holder.loadImage(R.id.img_item_interactive_video, imgUrl == null ? "" : item.get("image").toString(), R.mipmap.default_user_icon, 6);
        // A missing "istry" counts as "0", a lesson that is not free.
        String istry = item.get("istry") == null ? "0" : item.get("istry").toString();
        // The first lesson has its lock and discount tag hidden whatever the purchase state.
        if (position == 0) {
            //试听课，不加锁
            holder.setVisible(R.id.img_interactive_video_locked, false);
            holder.setVisible(R.id.img_interactive_video_discount, false);
        } else {
            if (istry.equals("1")) {
                //免费课，不显示折扣标签
                holder.setVisible(R.id.img_interactive_video_discount, false);
            }
        }

        if (isPurchased.equals("1")) {
            holder.setVisible(R.id.img_interactive_video_discount, false);
        }

        //默认不显示“已完成标签”
        holder.setVisible(R.id.img_has_finished, false);
        //默认所有都加“锁”，只有开放的课程才不加锁

        try{
            // With unlockedCount "3", positions 0 to 2 lose the lock, position 2 gets the rotate
            // animation as the current lesson, and positions 0 and 1 show the finished tag, while
            // position 3 onward keep the lock. If the text is not an integer, the exception is
            // printed and only the first row's lock is hidden.
            int unLockedCount = Integer.parseInt(unlockedCount);
            if (position < unLockedCount) {
                //已解锁的课程不加锁
                holder.setVisible(R.id.img_interactive_video_locked, false);
            }

            //当前进行到的课程，显示动画
            if (position == (unLockedCount - 1)) {
                AnimationSet animationSet = new AnimationSet(true);
                Animation rotate = AnimationUtils.loadAnimation(BaseApp.context, R.anim.anim_item_rotate);
                animationSet.addAnimation(rotate);
                holder.setAnimation2(R.id.layout_item,animationSet);
            } else if (position < unLockedCount - 1){//已上过的课程，显示完成标志
                holder.setVisible(R.id.img_has_finished, true);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        //设置课程标题
        Object title = item.get("title");
        holder.setText2(R.id.text_item_title, title == null ? "" : item.get("title").toString());
        Object lesson = item.get("introduction");
        holder.setText2(R.id.text_item_content, lesson == null ? "" : item.get("introduction").toString());

        //item 操作
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(item, position);
            }
        });

    }

    private void onItemClick(final HashMap<String, Object> item, final int position){
        //1.第一节或免费课，直接进入
        //2.再判断是否用户已购买，没购买就显示购买提示
        //3.其它情况：选中的课程在已解锁范围内，允许进入；否则提示先完成上一节课

        String istry = item.get("istry") == null ? "0" : item.get("istry").toString();
        // The lesson is stored before any branch, so every path that reaches openCourse finds it
        // in IntentStore.
        IntentStore.put("InteractiveVideo-story",item);
        if (position == 0) {
            openCourse();
        } else if (istry.equals("1")) {
            openCourse();
        } else if (!isPurchased.equals("1")) {
            //用户未购买
            PayConfirmDialog confirmDialog = new PayConfirmDialog("想要继续学习，请先购买完整课程哦", "", "¥" + price + "元抢购", new PayConfirmDialog.PayCallback() {
                @Override
                public void onSelect(int i) {
                    // Only choice 1 starts the purchase, and a missing "cate_id" is sent as an
                    // empty string.
                    if (i == 1) {
                        String cateId = item.get("cate_id") == null ? "" : item.get("cate_id").toString();
                        buyCategory(cateId);
                    }
                }
            });
            confirmDialog.show();
        } else {
            //用户已购买
            int unLockedCount;
            try {
                // A bad count falls back to 0, so for a purchased course every non-free lesson
                // after the first shows the finish-previous prompt. With unlockedCount "2",
                // position 1 opens and position 2 is refused.
                unLockedCount = Integer.parseInt(unlockedCount);
            } catch (NumberFormatException e) {
                unLockedCount = 0;
            }
            if (position >= unLockedCount) {
                //选中的课程超出当前解锁的课程数量
                PayConfirmDialog confirmDialog = new PayConfirmDialog("请先完成上一节课哦", "", "知道啦", new PayConfirmDialog.PayCallback() {
                    @Override
                    public void onSelect(int i) {

                    }
                });
                confirmDialog.show();
            } else {
                openCourse();
            }
        }
    }

    private void openCourse(){
        // The flag lets BaseApp.context start the activity even when that context is not an
        // Activity.
        Intent intent = new Intent(BaseApp.context,InteractiveVideoCourseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.context.startActivity(intent);
    }

    private void openPayStory(){
        //打开购买页面
        Intent intent = new Intent(BaseApp.context, PayStoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.context.startActivity(intent);
    }

    private void buyCategory(String cateId) {
        InteractiveApi messageApi = new InteractiveApi(BaseApp.context);
        messageApi.loadCateInfo(cateId, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // The response's first value is cast to the category map, and it must be in
                // IntentStore before openPayStory runs since nothing is passed in the Intent.
                HashMap<String, Object> cate = (HashMap<String, Object>) payload.getValue1();
                IntentStore.put("PayStoryActivity-cate", cate);
                openPayStory();
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }
}
