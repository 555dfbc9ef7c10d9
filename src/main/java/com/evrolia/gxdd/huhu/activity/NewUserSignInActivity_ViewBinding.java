/*
 * Connects NewUserSignInActivity to its inflated layout. The constructor looks up each view in
 * source, stores it in the target's matching public field, and gives the six clickable views a
 * DebouncingOnClickListener that forwards taps to target.onClick. The clickable views are also
 * kept in private fields so unbind can detach their listeners after nulling every bound field.
 * Every lookup is required, so the layout must already contain each id, and unbind may run only
 * once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class NewUserSignInActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and used as the flag that bindings are already cleared.
     */
    private NewUserSignInActivity target;

    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View viewSignInBtn;

    private View viewSignInNewUserToShare;

    private View viewSignInToModify;

    private View viewSignInToBind;

    private View viewHeaderBack;

    private View viewSignInNewUserToPay;

    /**
     * The local view variable is reused. Each clickable view is stored and given its listener
     * before the next lookup overwrites it.
     */
    public NewUserSignInActivity_ViewBinding(final NewUserSignInActivity target, View source) {
        this.target = target;

        View view;
        target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
        // The description string is only used in the exception message when the id is absent from
        // source.
        view = Utils.findRequiredView(source, R.id.sign_in_btn, "field 'sign_in_btn' and method 'onClick'");
        // Throws if the view found is not an ImageView.
        target.sign_in_btn = Utils.castView(view, R.id.sign_in_btn, "field 'sign_in_btn'", ImageView.class);
        viewSignInBtn = view;
        // The debouncing listener drops a repeat click that arrives in the same frame, so a quick
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.sign_in_new_user_layout = Utils.findRequiredViewAsType(source, R.id.sign_in_new_user_layout, "field 'sign_in_new_user_layout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.sign_in_new_user_to_share, "field 'sign_in_new_user_to_share' and method 'onClick'");
        target.sign_in_new_user_to_share = Utils.castView(view, R.id.sign_in_new_user_to_share, "field 'sign_in_new_user_to_share'", ImageView.class);
        viewSignInNewUserToShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.text_sign_in_new_user_to_share = Utils.findRequiredViewAsType(source, R.id.text_sign_in_new_user_to_share, "field 'text_sign_in_new_user_to_share'", TextView.class);
        target.fl_new_user_to_pay_layout = Utils.findRequiredViewAsType(source, R.id.fl_new_user_to_pay_layout, "field 'fl_new_user_to_pay_layout'", FrameLayout.class);
        target.fl_new_user_to_share_layout = Utils.findRequiredViewAsType(source, R.id.fl_new_user_to_share_layout, "field 'fl_new_user_to_share_layout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.sign_in_to_modify, "field 'sign_in_to_modify' and method 'onClick'");
        target.sign_in_to_modify = Utils.castView(view, R.id.sign_in_to_modify, "field 'sign_in_to_modify'", ImageView.class);
        viewSignInToModify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.sign_in_to_modify_libel = Utils.findRequiredViewAsType(source, R.id.sign_in_to_modify_libel, "field 'sign_in_to_modify_libel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sign_in_to_bind, "field 'sign_in_to_bind' and method 'onClick'");
        target.sign_in_to_bind = Utils.castView(view, R.id.sign_in_to_bind, "field 'sign_in_to_bind'", ImageView.class);
        viewSignInToBind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.sign_in_to_bind_libel = Utils.findRequiredViewAsType(source, R.id.sign_in_to_bind_libel, "field 'sign_in_to_bind_libel'", TextView.class);
        target.sign_in_one_day_on = Utils.findRequiredViewAsType(source, R.id.sign_in_one_day_on, "field 'sign_in_one_day_on'", ImageView.class);
        target.sign_in_two_day_on = Utils.findRequiredViewAsType(source, R.id.sign_in_two_day_on, "field 'sign_in_two_day_on'", ImageView.class);
        target.sign_in_three_day_on = Utils.findRequiredViewAsType(source, R.id.sign_in_three_day_on, "field 'sign_in_three_day_on'", ImageView.class);
        target.sign_in_four_day_on = Utils.findRequiredViewAsType(source, R.id.sign_in_four_day_on, "field 'sign_in_four_day_on'", ImageView.class);
        target.sign_in_five_day_on = Utils.findRequiredViewAsType(source, R.id.sign_in_five_day_on, "field 'sign_in_five_day_on'", ImageView.class);
        target.sign_in_six_day_on = Utils.findRequiredViewAsType(source, R.id.sign_in_six_day_on, "field 'sign_in_six_day_on'", ImageView.class);
        target.sign_in_seven_day_on = Utils.findRequiredViewAsType(source, R.id.sign_in_seven_day_on, "field 'sign_in_seven_day_on'", ImageView.class);
        // The back button and the pay entry are bound only for clicks, and the activity has no
        // field for either.
        view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
        viewHeaderBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_in_new_user_to_pay, "method 'onClick'");
        viewSignInNewUserToPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Throws IllegalStateException on a second call, because the first call has already set target
     * to null.
     */
    @Override
    public void unbind() {
        NewUserSignInActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second call sees null and fails fast.
        this.target = null;

        target.header_title = null;
        target.sign_in_btn = null;
        target.sign_in_new_user_layout = null;
        target.sign_in_new_user_to_share = null;
        target.text_sign_in_new_user_to_share = null;
        target.fl_new_user_to_pay_layout = null;
        target.fl_new_user_to_share_layout = null;
        target.sign_in_to_modify = null;
        target.sign_in_to_modify_libel = null;
        target.sign_in_to_bind = null;
        target.sign_in_to_bind_libel = null;
        target.sign_in_one_day_on = null;
        target.sign_in_two_day_on = null;
        target.sign_in_three_day_on = null;
        target.sign_in_four_day_on = null;
        target.sign_in_five_day_on = null;
        target.sign_in_six_day_on = null;
        target.sign_in_seven_day_on = null;

        // Removing the listeners drops their references to the activity, which each anonymous
        // listener holds through target.
        viewSignInBtn.setOnClickListener(null);
        viewSignInBtn = null;
        viewSignInNewUserToShare.setOnClickListener(null);
        viewSignInNewUserToShare = null;
        viewSignInToModify.setOnClickListener(null);
        viewSignInToModify = null;
        viewSignInToBind.setOnClickListener(null);
        viewSignInToBind = null;
        viewHeaderBack.setOnClickListener(null);
        viewHeaderBack = null;
        viewSignInNewUserToPay.setOnClickListener(null);
        viewSignInNewUserToPay = null;
    }
}
