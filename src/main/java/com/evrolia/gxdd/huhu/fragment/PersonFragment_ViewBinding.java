/*
 * Connects PersonFragment's annotated fields to views found in the inflated source view, and
 * routes clicks on img_notify, go_vip and layout_pic to target.onClick through
 * DebouncingOnClickListener. The three clicked views are also kept in private fields so that
 * unbind can detach their listeners. Each lookup is required, and the quoted description names the
 * field or method in the error raised when an id is absent or has the wrong type. unbind may run
 * only once, because it clears target first and a second call throws.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class PersonFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind runs; null afterwards marks the bindings as cleared.
     */
    private PersonFragment target;

    /**
     * Kept only so that unbind can remove the click listener set on each view.
     */
    private View viewImgNotify;
    private View viewLayoutPic;
    private View viewGoVip;

    /**
     * Every listed id must be present in source. layout_pic has no field and only gets a listener.
     */
    public PersonFragment_ViewBinding(final PersonFragment target, View source) {
        this.target = target;

        target.img_pic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'img_pic'", ImageView.class);
        target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
        target.vip_icon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vip_icon'", ImageView.class);
        target.vip_btn = Utils.findRequiredViewAsType(source, R.id.vip_btn, "field 'vip_btn'", TextView.class);
        target.vip_title = Utils.findRequiredViewAsType(source, R.id.vip_title, "field 'vip_title'", TextView.class);
        target.vip_desc = Utils.findRequiredViewAsType(source, R.id.vip_desc, "field 'vip_desc'", TextView.class);
        target.text_birthday = Utils.findRequiredViewAsType(source, R.id.text_birthday, "field 'text_birthday'", TextView.class);
        target.blurImageView = Utils.findRequiredViewAsType(source, R.id.blurImageView, "field 'blurImageView'", ImageView.class);
        target.overScrollDecor = Utils.findRequiredViewAsType(source, R.id.overScrollDecor, "field 'overScrollDecor'", MyScrollView.class);
        target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
        // img_notify is looked up once and serves both as the field and as the click target, which
        // is why the lookup and the cast are separate steps.
        View view = Utils.findRequiredView(source, R.id.img_notify, "field 'img_notify' and method 'onClick'");
        target.img_notify = Utils.castView(view, R.id.img_notify, "field 'img_notify'", ImageView.class);
        viewImgNotify = view;
        // The anonymous listener captures the final target and passes the clicked view to its
        // onClick switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
        target.img_sd = Utils.findRequiredViewAsType(source, R.id.img_sd, "field 'img_sd'", ImageView.class);
        target.img_zero_pay = Utils.findRequiredViewAsType(source, R.id.img_zero_pay, "field 'img_zero_pay'", ImageView.class);
        View view1 = Utils.findRequiredView(source, R.id.go_vip, "field 'go_vip' and method 'onClick'");
        target.go_vip = Utils.castView(view1, R.id.go_vip, "field 'go_vip'", RelativeLayout.class);
        viewGoVip = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        View view2 = Utils.findRequiredView(source, R.id.layout_pic, "method 'onClick'");
        viewLayoutPic = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PersonFragment target = this.target;
        // A second call fails fast instead of nulling fields on an already released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every view field so the fragment no longer refers to views after unbinding.
        // refreshList and scrollToTop check for this null state.
        target.img_pic = null;
        target.text_name = null;
        target.vip_icon = null;
        target.vip_btn = null;
        target.vip_title = null;
        target.vip_desc = null;
        target.text_birthday = null;
        target.blurImageView = null;
        target.overScrollDecor = null;
        target.header_back = null;
        target.img_notify = null;
        target.header_title = null;
        target.img_sd = null;
        target.img_zero_pay = null;
        target.go_vip = null;
        target.refreshLayout = null;
        target.recyclerView = null;

        // Removing the listeners drops each view's reference to the captured fragment.
        viewImgNotify.setOnClickListener(null);
        viewImgNotify = null;
        viewGoVip.setOnClickListener(null);
        viewGoVip = null;
        viewLayoutPic.setOnClickListener(null);
        viewLayoutPic = null;
    }
}
