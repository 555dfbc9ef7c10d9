/*
 * Binds TipOffActivity's radio group and text box to the inflated layout and connects the back and
 * submit buttons to the activity's onClick through debounced listeners. A missing or mistyped view
 * fails at construction with a message naming the field. unbind clears the fields, removes both
 * listeners, and throws if called a second time.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class TipOffActivity_ViewBinding implements Unbinder {
    private TipOffActivity target;

    /**
     * The two buttons are stored only here, not on the activity, so unbind can remove their
     * listeners.
     */
    private View imgBackView;

    private View btnSubmitView;

    public TipOffActivity_ViewBinding(TipOffActivity target, View source) {
        this.target = target;

        target.rg_reasons = Utils.findRequiredViewAsType(source, R.id.rg_reasons, "field 'rg_reasons'", RadioGroup.class);
        target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The local variable is reused for the second button after its previous value was saved in
        // imgBackView.
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
        btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TipOffActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rg_reasons = null;
        target.et_content = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
