/*
 * Binds reply rows showing avatar, name, date, praise count, content and source, and wires the
 * delete and praise taps to ReviewApi. A successful call updates the list or the same HashMap the
 * row was bound from and then refreshes, so the next bind shows the change. A failed call leaves
 * everything as it was.
 */
package com.evrolia.gxdd.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.ReviewApi;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplyAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    /**
     * Taken once from the constructor's list to spot the last row; a null list gives 0.
     */
    private int itemCount=0;

    public ReplyAdapter(ArrayList<HashMap<String, Object>> mList) {
        super(R.layout.item_reply, mList);
        if (mList==null){
            itemCount=0;
        }else{
            itemCount=mList.size();
        }
    }

    @Override
    protected void convert(RecyclerViewHolder helper, final HashMap<String, Object> item, final int position) {
        // Only the row at the last position by that count shows the bottom text view.
        if (position == (itemCount - 1))
            helper.setVisible(R.id.text_bottom, true);
        else
            helper.setVisible(R.id.text_bottom, false);
        //用户头像
        helper.loadImage(R.id.img_pic, item.get("icon") == null ? "" : item.get("icon").toString()
                , R.mipmap.default_user_icon, -1);
        //用户昵称
        helper.setText2(R.id.text_name, (item.get("username")!= null && !item.get("username").toString().equals(""))?
                item.get("username").toString() : "匿名");
        //时间
        helper.setText2(R.id.text_time, item.get("create_time") == null ? ""
                : item.get("create_time").toString().substring(0, 10));
        //点赞
        String praise = item.get("praise") == null ? "" : item.get("praise").toString();
        // A missing, empty or "0" praise count hides the number view.
        if (praise.isEmpty() || praise.equals("0")) {
            helper.setVisible(R.id.text_praise, false);
        } else {
            helper.setVisible(R.id.text_praise, true);
            helper.setText2(R.id.text_praise, praise);
        }
        //内容
        helper.setText2(R.id.text_content, item.get("content") == null ? "" : item.get("content").toString());
        //来自:
        helper.setText2(R.id.text_from, item.get("title") == null ? "" : "来自："+item.get("title").toString());
        //删除按钮是否显示
        if (item.get("is_delete").toString().equals("0")) {
            // is_delete and is_praise are read with toString and no null check, so every item must
            // carry both keys; is_delete "0" hides the delete button and any other value shows it.
            helper.setVisible(R.id.text_delete, false);
        } else {
            helper.setVisible(R.id.text_delete, true);
        }
        //是否已赞过
        if (item.get("is_praise").toString().equals("0")) {
            //未赞
            helper.setImageResource2(R.id.img_praise, R.mipmap.ic_praise_no);
        } else {
            //已赞
            helper.setImageResource2(R.id.img_praise, R.mipmap.ic_praise_sel);
            //动画
            AnimationSet as1 = new AnimationSet(true);
            // The rotate animation starts on every bind of a praised row, including rebinds after
            // scrolling.
            Animation anim = AnimationUtils.loadAnimation(BaseApp.context, R.anim.anim_dz_rotate);
            as1.addAnimation(anim);
            helper.findView(R.id.img_praise).startAnimation(as1);
        }

        //删除按钮的处理
        helper.findView(R.id.text_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply id is read only when tapped, so the item must carry an id key by then.
                ReviewApi api = new ReviewApi(context);
                api.deleteReply(item.get("id").toString(), new DataCallback() {
                    @Override
                    public void onSuccess(Payload p) {
                        // Removes the row this button was bound to, so another delete in flight
                        // does not shift which row goes.
                        data.remove(item);
                        // A full refresh is used because removing a row shifts every later
                        // position.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg) {}
                });
            }
        });
        //处理赞
        helper.findView(R.id.img_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewApi api = new ReviewApi(context);
                api.addPraise(item.get("id").toString(), new DataCallback() {
                    @Override
                    public void onSuccess(Payload p) {
                        // A missing or empty praise counts as zero, as the bind treats it.
                        Object old = item.get("praise");
                        // Example: a praise of "4" becomes the Integer 5, which the bind turns
                        // back into "5" through toString.
                        item.put("praise", (old == null || old.toString().isEmpty() ? 0 : Integer.valueOf(old.toString())) + 1);
                        item.put("is_praise", "1");
                        // The position is the one captured at bind time, so this refreshes that
                        // slot of the list.
                        notifyItemChanged(position);
                    }
                    @Override
                    public void onError(String msg) {

                    }
                });
            }
        });
    }
}
