/*
 * Binds NewestActivity's back button, title and RecyclerView into its public fields and forwards
 * debounced back-button taps to onClick. unbind nulls those fields and removes the back button's
 * listener. A second call to unbind throws IllegalStateException.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class NewestActivity_ViewBinding implements Unbinder {
    private NewestActivity target;

    private View viewHeaderBack;

    /**
     * Every lookup is required, so a layout missing any of the three ids, or holding a view of the
     * wrong type, throws here.
     */
    public NewestActivity_ViewBinding(final NewestActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.header_back, "field 'header_back' and method 'onClick'");
        target.header_back = Utils.castView(view, R.id.header_back, "field 'header_back'", ImageView.class);
        viewHeaderBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NewestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header_back = null;
        target.header_title = null;
        target.recyclerView = null;

        // Removing the listener drops its reference to the activity, which the anonymous listener
        // holds through target.
        viewHeaderBack.setOnClickListener(null);
        viewHeaderBack = null;
    }
}
