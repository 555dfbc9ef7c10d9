/*
 * Wires StoryActivity's fields and click handlers to the views of an inflated layout, and undoes
 * that wiring on unbind. The constructor resolves each id against source in a fixed order. It
 * assigns fields directly on the activity and attaches one debounced listener per clickable view,
 * and every listener forwards to the activity's single onClick. Views that receive listeners are
 * also kept in this object's own fields, so unbind can detach them after it has nulled the
 * activity's fields. The activity must not read these fields after unbind, and unbind may run only
 * once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.viewpager.MyViewPager;
import com.evrolia.gxdd.widget.view.HeaderViewPager.HeaderViewPager;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

public class StoryActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind; unbind uses the null value to detect a
     * repeated call.
     */
    private StoryActivity target;
    /**
     * Each of these twelve fields holds a view that was given a click listener, so unbind can
     * remove it. Two of them, header_transparent_back and img_transparent_share, have no field on
     * the activity at all.
     */
    private View headerBackView;
    private View imgCollectionView;
    private View imgShareView;
    private View layoutPayView;
    private View llNeedShareView;
    private View llSpellOrderView;
    private View imgTransparentMoreView;
    private View imgTransparentJubaoView;
    private View imgMoreView;
    private View llAnchorLayoutView;
    private View headerTransparentBackView;
    private View imgTransparentShareView;

    public StoryActivity_ViewBinding(StoryActivity target, View source) {
        this.target = target;

        // Plain field binding. findRequiredViewAsType throws, quoting the description, if the id
        // is absent from source or the view has another type, so the layout must contain every one
        // of these ids.
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
        // A view that is both a field and a click target is fetched once, cast for the field, then
        // remembered for listener removal. The description names both uses, so an error for a
        // missing view mentions both.
        View viewheader_back = Utils.findRequiredView(source, R.id.header_back, "field 'header_back' and method 'onClick'");
        target.header_back = Utils.castView(viewheader_back, R.id.header_back, "field 'header_back'", ImageView.class);
        headerBackView = viewheader_back;
        // DebouncingOnClickListener ignores clicks that arrive before the main thread has finished
        // handling a previous debounced click. A fast double tap therefore calls onClick once.
        viewheader_back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor calls the same onClick, so StoryActivity must
                // tell the sources apart by view id.
                target.onClick(v);
            }
        });
        target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
        target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
        target.text_story_num = Utils.findRequiredViewAsType(source, R.id.text_story_num, "field 'text_story_num'", TextView.class);
        target.img_title = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'img_title'", ImageView.class);
        View viewimg_collection = Utils.findRequiredView(source, R.id.img_collection, "field 'img_collection' and method 'onClick'");
        // castView reuses the view already found, so the field and the listener refer to the same
        // object.
        target.img_collection = Utils.castView(viewimg_collection, R.id.img_collection, "field 'img_collection'", ImageView.class);
        imgCollectionView = viewimg_collection;
        viewimg_collection.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View viewimg_share = Utils.findRequiredView(source, R.id.img_share, "field 'img_share' and method 'onClick'");
        target.img_share = Utils.castView(viewimg_share, R.id.img_share, "field 'img_share'", ImageView.class);
        imgShareView = viewimg_share;
        viewimg_share.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // headerViewPager, viewPager and tab are custom widget types; the type check fails at bind
        // time if the layout puts a different class under any of these ids.
        target.headerViewPager = Utils.findRequiredViewAsType(source, R.id.headerViewPager, "field 'headerViewPager'", HeaderViewPager.class);
        // Stored as a plain View with no type check.
        target.head_blank = Utils.findRequiredView(source, R.id.head_blank, "field 'head_blank'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MyViewPager.class);
        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PagerSlidingTabStrip.class);
        target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layout_bottom'", LinearLayout.class);
        target.layout_istry_play = Utils.findRequiredViewAsType(source, R.id.layout_istry_play, "field 'layout_istry_play'", LinearLayout.class);
        // The pay area is clickable as a whole; the text and discount views bound after it are
        // plain fields with no listener of their own.
        View viewlayout_pay = Utils.findRequiredView(source, R.id.layout_pay, "field 'layout_pay' and method 'onClick'");
        target.layout_pay = Utils.castView(viewlayout_pay, R.id.layout_pay, "field 'layout_pay'", LinearLayout.class);
        layoutPayView = viewlayout_pay;
        viewlayout_pay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.text_pay = Utils.findRequiredViewAsType(source, R.id.text_pay, "field 'text_pay'", TextView.class);
        target.layout_discount_pay = Utils.findRequiredViewAsType(source, R.id.layout_discount_pay, "field 'layout_discount_pay'", RelativeLayout.class);
        target.text_discount = Utils.findRequiredViewAsType(source, R.id.text_discount, "field 'text_discount'", TextView.class);
        target.text_needcoins = Utils.findRequiredViewAsType(source, R.id.text_needcoins, "field 'text_needcoins'", TextView.class);
        target.ll_vip_free = Utils.findRequiredViewAsType(source, R.id.ll_vip_free, "field 'll_vip_free'", LinearLayout.class);
        // The share and spell-order rows are click targets too, while their labels text_spell_1
        // and text_spell_2 are plain fields.
        View viewll_need_share = Utils.findRequiredView(source, R.id.ll_need_share, "field 'll_need_share' and method 'onClick'");
        target.ll_need_share = Utils.castView(viewll_need_share, R.id.ll_need_share, "field 'll_need_share'", LinearLayout.class);
        llNeedShareView = viewll_need_share;
        viewll_need_share.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View viewll_spell_order = Utils.findRequiredView(source, R.id.ll_spell_order, "field 'll_spell_order' and method 'onClick'");
        target.ll_spell_order = Utils.castView(viewll_spell_order, R.id.ll_spell_order, "field 'll_spell_order'", LinearLayout.class);
        llSpellOrderView = viewll_spell_order;
        viewll_spell_order.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.text_spell_1 = Utils.findRequiredViewAsType(source, R.id.text_spell_1, "field 'text_spell_1'", TextView.class);
        target.text_spell_2 = Utils.findRequiredViewAsType(source, R.id.text_spell_2, "field 'text_spell_2'", TextView.class);
        target.text_introduction = Utils.findRequiredViewAsType(source, R.id.text_introduction, "field 'text_introduction'", TextView.class);
        target.rl_play_music = Utils.findRequiredViewAsType(source, R.id.rl_play_music, "field 'rl_play_music'", RelativeLayout.class);
        target.img_common_title = Utils.findRequiredViewAsType(source, R.id.img_common_title, "field 'img_common_title'", ImageView.class);
        target.text_common_title = Utils.findRequiredViewAsType(source, R.id.text_common_title, "field 'text_common_title'", TextView.class);
        target.text_common_from_cate = Utils.findRequiredViewAsType(source, R.id.text_common_from_cate, "field 'text_common_from_cate'", TextView.class);
        target.img_common_play = Utils.findRequiredViewAsType(source, R.id.img_common_play, "field 'img_common_play'", ImageView.class);
        // Here the resource id and the field name differ (img_transparent_more versus
        // imgTransparentMore). The description quotes the field name, so error messages follow the
        // Java side.
        View viewimg_transparent_more = Utils.findRequiredView(source, R.id.img_transparent_more, "field 'imgTransparentMore' and method 'onClick'");
        target.imgTransparentMore = Utils.castView(viewimg_transparent_more, R.id.img_transparent_more, "field 'imgTransparentMore'", ImageView.class);
        imgTransparentMoreView = viewimg_transparent_more;
        viewimg_transparent_more.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // img_transparent_jubao keeps its id spelling as the field name, unlike the two
        // neighbouring more buttons.
        View viewimg_transparent_jubao = Utils.findRequiredView(source, R.id.img_transparent_jubao, "field 'img_transparent_jubao' and method 'onClick'");
        target.img_transparent_jubao = Utils.castView(viewimg_transparent_jubao, R.id.img_transparent_jubao, "field 'img_transparent_jubao'", ImageView.class);
        imgTransparentJubaoView = viewimg_transparent_jubao;
        viewimg_transparent_jubao.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // imgMore and imgTransparentMore are separate views with separate listeners, though both
        // end up in onClick.
        View viewimg_more = Utils.findRequiredView(source, R.id.img_more, "field 'imgMore' and method 'onClick'");
        target.imgMore = Utils.castView(viewimg_more, R.id.img_more, "field 'imgMore'", ImageView.class);
        imgMoreView = viewimg_more;
        viewimg_more.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The anchor image and text are display-only; only their container llAnchorLayout reacts
        // to clicks.
        target.imgAnchorHeader = Utils.findRequiredViewAsType(source, R.id.img_anchor_header, "field 'imgAnchorHeader'", ImageView.class);
        target.textAnchorIntroduce = Utils.findRequiredViewAsType(source, R.id.text_anchor_introduce, "field 'textAnchorIntroduce'", TextView.class);
        View viewll_anchor_layout = Utils.findRequiredView(source, R.id.ll_anchor_layout, "field 'llAnchorLayout' and method 'onClick'");
        target.llAnchorLayout = Utils.castView(viewll_anchor_layout, R.id.ll_anchor_layout, "field 'llAnchorLayout'", LinearLayout.class);
        llAnchorLayoutView = viewll_anchor_layout;
        viewll_anchor_layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ll_share_1 = Utils.findRequiredViewAsType(source, R.id.ll_share_1, "field 'll_share_1'", LinearLayout.class);
        target.ll_share_2 = Utils.findRequiredViewAsType(source, R.id.ll_share_2, "field 'll_share_2'", LinearLayout.class);
        // Listener-only binding: the view must exist in the layout but is never stored on the
        // activity, so headerTransparentBackView is the only reference to it.
        View viewheader_transparent_back = Utils.findRequiredView(source, R.id.header_transparent_back, "method 'onClick'");
        headerTransparentBackView = viewheader_transparent_back;
        viewheader_transparent_back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Same listener-only pattern as the transparent back button.
        View viewimg_transparent_share = Utils.findRequiredView(source, R.id.img_transparent_share, "method 'onClick'");
        imgTransparentShareView = viewimg_transparent_share;
        viewimg_transparent_share.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The reference is copied to a local before the field is nulled, so the rest of the method
        // still reaches the activity.
        StoryActivity target = this.target;
        // A repeated unbind throws instead of returning silently, which makes a double call
        // visible.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor set, so the activity no longer holds views after
        // unbinding. Any field added to the constructor needs a matching line here.
        target.header = null;
        target.header_back = null;
        target.header_title = null;
        target.header_title_big = null;
        target.text_story_num = null;
        target.img_title = null;
        target.img_collection = null;
        target.img_share = null;
        target.headerViewPager = null;
        target.head_blank = null;
        target.viewPager = null;
        target.tab = null;
        target.layout_bottom = null;
        target.layout_istry_play = null;
        target.layout_pay = null;
        target.text_pay = null;
        target.layout_discount_pay = null;
        target.text_discount = null;
        target.text_needcoins = null;
        target.ll_vip_free = null;
        target.ll_need_share = null;
        target.ll_spell_order = null;
        target.text_spell_1 = null;
        target.text_spell_2 = null;
        target.text_introduction = null;
        target.rl_play_music = null;
        target.img_common_title = null;
        target.text_common_title = null;
        target.text_common_from_cate = null;
        target.img_common_play = null;
        target.imgTransparentMore = null;
        target.img_transparent_jubao = null;
        target.imgMore = null;
        target.imgAnchorHeader = null;
        target.textAnchorIntroduce = null;
        target.llAnchorLayout = null;
        target.ll_share_1 = null;
        target.ll_share_2 = null;

        // Listeners are removed before the view references are dropped. Each listener captures the
        // activity, so a view left with its listener would keep the activity reachable.
        headerBackView.setOnClickListener(null);
        headerBackView = null;
        imgCollectionView.setOnClickListener(null);
        imgCollectionView = null;
        imgShareView.setOnClickListener(null);
        imgShareView = null;
        layoutPayView.setOnClickListener(null);
        layoutPayView = null;
        llNeedShareView.setOnClickListener(null);
        llNeedShareView = null;
        llSpellOrderView.setOnClickListener(null);
        llSpellOrderView = null;
        imgTransparentMoreView.setOnClickListener(null);
        imgTransparentMoreView = null;
        imgTransparentJubaoView.setOnClickListener(null);
        imgTransparentJubaoView = null;
        imgMoreView.setOnClickListener(null);
        imgMoreView = null;
        llAnchorLayoutView.setOnClickListener(null);
        llAnchorLayoutView = null;
        headerTransparentBackView.setOnClickListener(null);
        headerTransparentBackView = null;
        imgTransparentShareView.setOnClickListener(null);
        imgTransparentShareView = null;
    }
}
