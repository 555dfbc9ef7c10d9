/*
 * Lists feedback entries, each with a read or unread label and a replied or not-replied note, and
 * adds a margin above the first row and below the last. A tap caches the row's map, asks the
 * server to mark the entry read, and opens the detail screen at once without waiting for the
 * reply.
 */
package com.evrolia.gxdd.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.huhu.activity.FeedBackListDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedBackListAdapter extends com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter<HashMap<String, Object>,
        com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder> {

    /**
     * Item count taken when the adapter is built; convert compares the position against it to find
     * the last row.
     */
    private int itemCount = 0;

    public FeedBackListAdapter(ArrayList<HashMap<String, Object>> d) {
        super(R.layout.feed_back_list_list_item, d);
        itemCount = d.size();
    }

    @Override
    protected void convert(com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder holder, final HashMap<String, Object> map, int position) {


        if (position==0){
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.topMargin = context.getResources().getDimensionPixelSize(R.dimen.x13);
            holder.findView(R.id.layout_item).setLayoutParams(ll);
        }
        if (position==itemCount-1){
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.x13);
            holder.findView(R.id.layout_item).setLayoutParams(ll);
        }

        TextView title = (TextView) holder.findView(R.id.feed_back_title);
        TextView statue = (TextView) holder.findView(R.id.feed_back_statue);
        TextView time = (TextView) holder.findView(R.id.feed_back_time);

        LinearLayout layout = (LinearLayout) holder.findView(R.id.layout_item);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, com.evrolia.gxdd.huhu.activity.FeedBackListDetailActivity.class);
                // The map is cached before the activity starts, so the entry is already in place
                // when the detail screen opens.
                BaseApp.cache.put("feed_back_list_item", map);
                com.evrolia.gxdd.remote.api.UserService service = new com.evrolia.gxdd.remote.api.UserService(context);
                // Both callbacks are empty, so the result is ignored and this row's label is not
                // changed by the call.
                service.setFeedbackRead(map.get("id").toString(), new com.evrolia.gxdd.api.DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                    }
                    @Override
                    public void onError(String error) {
                    }
                });
                context.startActivity(in);
            }
        });

        // A missing content or create_time key throws here. The error is logged, and the row's
        // remaining views keep whatever they showed before.
        try {
            title.setText(map.get("content").toString());
            // Read only when is_read's string form is "1"; a missing value counts as unread.
            boolean is_read = map.get("is_read") == null ? false : map.get("is_read").toString().equals("1");
            if (is_read){
                statue.setText("已读");
                statue.setBackgroundResource(R.drawable.feed_back_read_false);
            }else{
                statue.setText("未读");
                statue.setBackgroundResource(R.drawable.feed_back_read_true);
            }

            // Keeps the first ten characters of create_time; a shorter value throws and lands in
            // the catch. A missing or empty report gives 未回复, and any other value gives 已回复.
            String dt = map.get("create_time").toString().substring(0, 10);
            String report = map.get("report") == null ? null : map.get("report").toString();
            if (report==null || report.isEmpty()){
                time.setText(dt + " 未回复");
            }else{
                time.setText(dt + " 已回复");
            }

        } catch (Exception e) {
            com.evrolia.gxdd.base.util.LogUtil.logError(e.getMessage());
        }

    }

}
