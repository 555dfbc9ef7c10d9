/*
 * Shows coupons as cards of fixed aspect ratio. One status string for the whole list picks the
 * background image and the title color. Tapping a coupon that is not expired does one of two
 * things. If the list's first item carries the CouponSelectActivity key, it hands the coupon to
 * the paying screen through IntentStore and closes the current Activity. Otherwise it opens the
 * coupon's theme through AppRouter when a theme_id exists.
 */
package com.evrolia.gxdd.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    /**
     * Compared against the used and expired labels; any other value is treated as a usable coupon.
     */
    public String status;


    public CouponAdapter(ArrayList<HashMap<String, Object>> data, String status) {
        super(R.layout.item_coupon, data);
        this.status = status;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HashMap<String, Object> item, int position) {


        // Card width is the screen width minus the x20 dimension, and height is width / 2.65. If
        // that width were 1040px the height would be 392px. The background image and the item
        // layout share the same params, so they cover the same area.
        int width = ScreenUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.x20);
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (int) (width / 2.65));
        holder.findView(R.id.img_coupon_bg).setLayoutParams(params);
        holder.findView(R.id.layout_item).setLayoutParams(params);

        // Reset to gray on every bind, because recycled rows may still carry the usable color.
        // Only the usable branch below overrides it.
        holder.setTextColor2(R.id.text_title, context.getResources().getColor(R.color.text_color_666666));

        if (status.equals("已使用")) {
            holder.setImageResource2(R.id.img_coupon_bg, R.mipmap.ic_coupon_bg_used);
        } else if (status.equals("已过期")) {
            holder.setImageResource2(R.id.img_coupon_bg, R.mipmap.ic_coupon_bg_invalid);
        } else {
            holder.setImageResource2(R.id.img_coupon_bg, R.mipmap.ic_coupon_bg);
            holder.setTextColor2(R.id.text_title, context.getResources().getColor(R.color.coupon_item_title_color));
        }

        // coin, catename, name, expired_time and minimum must all be present, since toString is
        // called on them directly.
        holder.setText2(R.id.text_coin, "¥" + item.get("coin").toString());
        holder.setText2(R.id.text_range, "使用范围：" + item.get("catename").toString());
        holder.setText2(R.id.text_title, item.get("name").toString());
        holder.setText2(R.id.text_date, "有效期：" + item.get("expired_time").toString());

        // A minimum of "0" shows the no-threshold label. A minimum of 50 shows 满50可用.
        if (item.get("minimum").toString().equals("0")) {
            holder.setText2(R.id.text_permission, "无门槛");
        } else {
            holder.setText2(R.id.text_permission, "满" + item.get("minimum").toString() + "可用");
        }

        final String themeId = item.get("theme_id") == null ? "" : item.get("theme_id").toString();

        holder.findView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!status.equals("已过期")) {

                    // Checks the list's first item rather than the tapped one, so the marker puts
                    // the whole list in selection mode. The cast requires the adapter's context to
                    // be an Activity.
                    if (CouponAdapter.this.data.get(0).containsKey("CouponSelectActivity")) {
                        //来自选择优惠券界面，选择后关闭界面
                        IntentStore.put("PayStoryActivity-coupon", item);
                        ((Activity) context).finish();
                    } else if (!themeId.isEmpty()) {
                        HashMap<String, Object> option = new HashMap<>();
                        option.put("opentype", "theme");
                        option.put("openvar", themeId);

                        // Uses the application context instead of the adapter's context.
                        AppRouter.openWithThrottle(BaseApp.context, option);
                    }
                }
            }
        });
    }
}
