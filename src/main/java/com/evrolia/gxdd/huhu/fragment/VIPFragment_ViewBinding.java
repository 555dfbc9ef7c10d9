/*
 * Binds VIPFragment's ButterKnife view fields from an inflated view tree and clears them again.
 * The constructor looks up each id under source with Utils.findRequiredViewAsType, which throws
 * IllegalStateException when a view is missing or has another type, so the layout must contain
 * every id listed. unbind nulls the same fields and may run only once. vipListAdapter,
 * placeholderAdapter and nullLayout are not touched here; VIPFragment sets those itself.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class VIPFragment_ViewBinding  implements Unbinder   {
    /**
     * Kept until unbind; null afterwards marks the binding as cleared.
     */
    private VIPFragment target;


    /**
     * Writes directly into the target's fields, so each one must stay accessible from this package
     * and be declared with the matching view type.
     */
    public VIPFragment_ViewBinding(VIPFragment target, View source) {
        this.target = target;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        target.rv_home = Utils.findRequiredViewAsType(source, R.id.rv_home, "field 'rv_home'", RecyclerView.class);
        target.img_pic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'img_pic'", RoundedImageView.class);
        target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
        target.end_date = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'end_date'", TextView.class);
        target.vip_login_text_btn = Utils.findRequiredViewAsType(source, R.id.vip_login_text_btn, "field 'vip_login_text_btn'", TextView.class);
        target.header_text_right = Utils.findRequiredViewAsType(source, R.id.header_text_right, "field 'header_text_right'", TextView.class);
        target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
        target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
        target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
        target.my_scrollView = Utils.findRequiredViewAsType(source, R.id.my_scrollView, "field 'my_scrollView'", MyScrollView.class);

        // These lookups need the same required ids as the ones above; any one missing from the
        // layout makes construction fail.
        target.text_1_yuan = Utils.findRequiredViewAsType(source, R.id.text_1_yuan, "field 'text_1_yuan'", TextView.class);
        target.text_2000 = Utils.findRequiredViewAsType(source, R.id.text_2000, "field 'text_2000'", TextView.class);
        target.img_is_vip = Utils.findRequiredViewAsType(source, R.id.img_is_vip, "field 'img_is_vip'", ImageView.class);

        target.vip_user_info_layout = Utils.findRequiredViewAsType(source,R.id.vip_user_info_layout,"field 'vip_user_info_layout'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source,R.id.recyclerView,"field 'recyclerView'", RecyclerView.class);

        target.text_title = Utils.findRequiredViewAsType(source,R.id.text_title,"field 'text_title'", TextView.class);
    }


    @Override
    public void unbind() {
        VIPFragment target = this.target;
        // this.target is read and cleared before the fields are nulled, so a second unbind throws
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Mirrors every field set in the constructor; a field added there needs a matching line
        // here.
        target.refreshLayout = null;
        target.rv_home = null;
        target.img_pic = null;
        target.text_name = null;
        target.end_date = null;
        target.vip_login_text_btn = null;
        target.header_text_right = null;
        target.header_title_big = null;
        target.header_title = null;
        target.header_back = null;
        target.my_scrollView = null;


        target.text_1_yuan = null;
        target.text_2000 = null;
        target.img_is_vip = null;
        target.vip_user_info_layout = null;
        target.recyclerView = null;
        target.text_title = null;

    }
}
