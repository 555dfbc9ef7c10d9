/*
 * Connects CheckMobileActivity to its inflated layout in the ButterKnife style. The constructor
 * finds each required view by id in source, assigns it to the activity's public fields, and
 * attaches DebouncingOnClickListeners that forward to target.onClick. unbind reverses this by
 * nulling the fields and detaching the listeners, and a second call throws.
 */
package com.evrolia.gxdd.huhu.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.CustomeEditText;

public class CheckMobileActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind checks it to detect a repeat call.
     */
    private CheckMobileActivity target;

    /**
     * Kept separately from the activity's fields so that unbind can detach the listeners;
     * header_back in particular has no field.
     */
    private View textYzmView;
    private View textCheckMobileView;
    private View imgClearView;
    private View headerBackView;

    public CheckMobileActivity_ViewBinding(final CheckMobileActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type,
        // naming the field in the message.
        target.etext_mobile = Utils.findRequiredViewAsType(source, R.id.etext_mobile, "field 'etext_mobile'", CustomeEditText.class);
        target.etext_key = Utils.findRequiredViewAsType(source, R.id.etext_key, "field 'etext_key'", CustomeEditText.class);
        // A single lookup feeds both the text_yzm field and its click listener.
        view = Utils.findRequiredView(source, R.id.text_yzm, "field 'text_yzm' and method 'onClick'");
        target.text_yzm = Utils.castView(view, R.id.text_yzm, "field 'text_yzm'", TextView.class);
        textYzmView = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the main
        // thread re-enables clicks, so one tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
        view = Utils.findRequiredView(source, R.id.text_check_mobile, "field 'text_check_mobile' and method 'onClick'");
        target.text_check_mobile = Utils.castView(view, R.id.text_check_mobile, "field 'text_check_mobile'", TextView.class);
        textCheckMobileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_clear, "field 'img_clear' and method 'onClick'");
        target.img_clear = Utils.castView(view, R.id.img_clear, "field 'img_clear'", ImageView.class);
        imgClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // header_back gets only a click listener; it is never stored on the activity.
        view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
        headerBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CheckMobileActivity target = this.target;
        // Clearing target first means that a second unbind fails fast rather than nulling the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etext_mobile = null;
        target.etext_key = null;
        target.text_yzm = null;
        target.header_title_big = null;
        target.text_check_mobile = null;
        target.img_clear = null;

        // Detaching listeners releases the anonymous classes that hold target, so that the views
        // no longer reference the activity.
        textYzmView.setOnClickListener(null);
        textYzmView = null;
        textCheckMobileView.setOnClickListener(null);
        textCheckMobileView = null;
        imgClearView.setOnClickListener(null);
        imgClearView = null;
        headerBackView.setOnClickListener(null);
        headerBackView = null;
    }
}
