/*
 * Binds AddCouponActivity's views and click handlers to a view tree and later releases them. The
 * constructor fills the activity's three view fields and routes clicks on text_add and header_back
 * to its onClick through debouncing listeners. unbind clears those fields and listeners and can
 * run only once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class AddCouponActivity_ViewBinding implements Unbinder {
    private View headerBackView;
    private View textAddView;
    private AddCouponActivity target;

    /**
     * Each lookup throws if its id is missing or has the wrong type, and the description string
     * names the field or method in that error.
     */
    public AddCouponActivity_ViewBinding(final AddCouponActivity addCouponActivity, View view) {
        this.target = addCouponActivity;
        addCouponActivity.etext_key = (EditText) Utils.findRequiredViewAsType(view, R.id.etext_key, "field 'etext_key'", EditText.class);
        addCouponActivity.header_title_big = (TextView) Utils.findRequiredViewAsType(view, R.id.header_title_big, "field 'header_title_big'", TextView.class);

        // text_add is fetched once and used both as a field and as a click source, so the same
        // View is kept for unbind.
        View view1 = Utils.findRequiredView(view, R.id.text_add, "field 'text_add' and method 'onClick'");
        addCouponActivity.text_add = (TextView) Utils.castView(view1, R.id.text_add, "field 'text_add'", TextView.class);
        this.textAddView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                addCouponActivity.onClick(view);
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.header_back, "method 'onClick'");
        this.headerBackView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                addCouponActivity.onClick(view);
            }
        });
    }

    public void unbind() {
        AddCouponActivity addCouponActivity = this.target;
        if (addCouponActivity != null) {
            this.target = null;
            addCouponActivity.etext_key = null;
            addCouponActivity.header_title_big = null;
            addCouponActivity.text_add = null;
            this.textAddView.setOnClickListener((View.OnClickListener) null);
            this.textAddView = null;
            this.headerBackView.setOnClickListener((View.OnClickListener) null);
            this.headerBackView = null;
            return;
        }
        // Reached when target is already null, so a second unbind fails instead of touching
        // cleared views.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
