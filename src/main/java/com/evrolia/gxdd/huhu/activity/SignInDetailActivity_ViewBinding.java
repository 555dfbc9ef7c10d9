/*
 * Connects SignInDetailActivity's view fields to the views in an inflated layout and sends clicks
 * on the back button to the activity's onClick. The constructor looks up each view by id and fails
 * with an exception naming the field if a view is missing or has the wrong type. unbind reverses
 * every assignment and may be called only once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class SignInDetailActivity_ViewBinding implements Unbinder {
    private SignInDetailActivity activity;
    /**
     * Kept only so unbind can detach the click listener, because the back view has no matching
     * field on the activity.
     */
    private View headerBackView;

    public SignInDetailActivity_ViewBinding(final SignInDetailActivity activity, View source) {
        this.activity = activity;
        activity.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
        activity.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        activity.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
        headerBackView = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
        headerBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SignInDetailActivity activity = this.activity;
        if (activity == null) {
            // A second unbind call reaches this branch because the first call already cleared the
            // activity reference.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.header_title = null;
            activity.refreshLayout = null;
            activity.recyclerView = null;
            activity.layout_null = null;
            headerBackView.setOnClickListener(null);
            headerBackView = null;
        }
    }
}
