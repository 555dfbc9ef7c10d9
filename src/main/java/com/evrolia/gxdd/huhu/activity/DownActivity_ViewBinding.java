/*
 * A ButterKnife binder. The constructor looks up each view in the given root, stores it in a
 * DownActivity field, and gives the clickable views debouncing listeners that forward to
 * DownActivity.onClick. It keeps its own references to those clickable views so unbind can clear
 * their listeners after nulling the fields. Three of them have no field in the activity, so these
 * references are the only way to reach them.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

/**
 * Binds the DownActivity views and routes clicks on header_back, layout_select, header_text_right,
 * text_check and text_down to onClick.
 */
public class DownActivity_ViewBinding implements Unbinder {
    /**
     * Kept only for unbind. They stay set from construction until the first unbind.
     */
    private View headerBackView;
    private View layoutSelectView;
    private View headerTextRightView;
    private View textCheckView;
    private View textDownView;
    /**
     * Non-null until unbind, and its null value is how a second unbind is detected.
     */
    private DownActivity target;

    /**
     * Views are bound in a fixed order. findRequiredView throws when an id is missing, and the
     * description string names the field or method in that error. Any fields bound before the
     * failure stay assigned.
     */
    public DownActivity_ViewBinding(final DownActivity downActivity, View view) {
        this.target = downActivity;
        downActivity.header_title = (TextView) Utils.findRequiredViewAsType(view, R.id.header_title, "field 'header_title'", TextView.class);
        downActivity.rv_story_ls = (RecyclerView) Utils.findRequiredViewAsType(view, R.id.rv_story_ls, "field 'rv_story_ls'", RecyclerView.class);
        downActivity.text_story_num = (TextView) Utils.findRequiredViewAsType(view, R.id.text_story_num, "field 'text_story_num'", TextView.class);
        downActivity.text_select = (TextView) Utils.findRequiredViewAsType(view, R.id.text_select, "field 'text_select'", TextView.class);

        View view1 = Utils.findRequiredView(view, R.id.header_text_right, "field 'header_text_right' and method 'onClick'");
        downActivity.header_text_right = (TextView) Utils.castView(view1, R.id.header_text_right, "field 'header_text_right'", TextView.class);
        this.headerTextRightView = view1;
        // DebouncingOnClickListener ignores further clicks until a runnable it posts to the view
        // has run, so a burst of taps reaches onClick once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                downActivity.onClick(view);
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.layout_select, "field 'layout_select' and method 'onClick'");
        downActivity.layout_select = (LinearLayout) Utils.castView(view2, R.id.layout_select, "field 'layout_select'", LinearLayout.class);
        this.layoutSelectView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                downActivity.onClick(view);
            }
        });
        // header_back, text_check and text_down are bound for clicks only. The activity gets no
        // field for them, so only this binder holds them.
        View view3 = Utils.findRequiredView(view, R.id.header_back, "method 'onClick'");
        this.headerBackView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                downActivity.onClick(view);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.text_check, "method 'onClick'");
        this.textCheckView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                downActivity.onClick(view);
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.text_down, "method 'onClick'");
        this.textDownView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                downActivity.onClick(view);
            }
        });
    }

    /**
     * Releases the views and click listeners; calling it a second time throws
     * IllegalStateException.
     */
    public void unbind() {
        // target is cleared first. The activity's fields are then nulled, and each saved view
        // loses its listener so later taps no longer reach the activity.
        DownActivity downActivity = this.target;
        if (downActivity != null) {
            this.target = null;
            downActivity.header_title = null;
            downActivity.header_text_right = null;
            downActivity.rv_story_ls = null;
            downActivity.text_story_num = null;
            downActivity.layout_select = null;
            downActivity.text_select = null;
            this.headerTextRightView.setOnClickListener((View.OnClickListener) null);
            this.headerTextRightView = null;
            this.layoutSelectView.setOnClickListener((View.OnClickListener) null);
            this.layoutSelectView = null;
            this.headerBackView.setOnClickListener((View.OnClickListener) null);
            this.headerBackView = null;
            this.textCheckView.setOnClickListener((View.OnClickListener) null);
            this.textCheckView = null;
            this.textDownView.setOnClickListener((View.OnClickListener) null);
            this.textDownView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
