/*
 * Connects SignInActivity's annotated fields to views found by id in the inflated hierarchy, and
 * routes clicks on eight views to the activity's onClick. The constructor looks up each view with
 * ButterKnife's required-view helpers, which throw when an id is missing or has the wrong type;
 * the description strings become part of that message. The views that get listeners are kept in
 * fields so unbind can detach them. unbind clears the activity's fields and the listeners, and a
 * second call throws, because target is already null.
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

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind. That null is what makes a repeated
   * unbind call throw.
   */
  private SignInActivity target;

  /**
   * This and the other View fields exist only so unbind can remove the click listeners that the
   * constructor sets.
   */
  private View signInBtnView;

  private View headerBackView;

  private View newUserToShareView;

  private View toModifyView;

  private View toBindView;

  private View pointsDetailView;

  private View gifView;

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.sign_in_points = Utils.findRequiredViewAsType(source, R.id.sign_in_points, "field 'sign_in_points'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_in_btn, "field 'sign_in_btn' and method 'onClick'");
    target.sign_in_btn = Utils.castView(view, R.id.sign_in_btn, "field 'sign_in_btn'", ImageView.class);
    signInBtnView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before doClick forwards
    // the event, with the clicked view, to the activity's single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.sign_in_new_user_layout = Utils.findRequiredViewAsType(source, R.id.sign_in_new_user_layout, "field 'sign_in_new_user_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sign_in_new_user_to_share, "field 'sign_in_new_user_to_share' and method 'onClick'");
    target.sign_in_new_user_to_share = Utils.castView(view, R.id.sign_in_new_user_to_share, "field 'sign_in_new_user_to_share'", ImageView.class);
    newUserToShareView = view;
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
    toModifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.sign_in_to_modify_libel = Utils.findRequiredViewAsType(source, R.id.sign_in_to_modify_libel, "field 'sign_in_to_modify_libel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_in_to_bind, "field 'sign_in_to_bind' and method 'onClick'");
    target.sign_in_to_bind = Utils.castView(view, R.id.sign_in_to_bind, "field 'sign_in_to_bind'", ImageView.class);
    toBindView = view;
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
    // The back button, points-detail button, lottery image and pay entry have no field in the
    // activity, so only their click listeners are bound.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_points_detail_btn, "method 'onClick'");
    pointsDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_gif, "method 'onClick'");
    gifView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_new_user_to_pay, "method 'onClick'");
    newUserToPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Declared below the constructor but assigned inside it; instance field order does not affect
   * this.
   */
  private View newUserToPayView;

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // Reads target into a local first, so the null check and every clearing step below use the
    // same reference after this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title = null;
    target.sign_in_points = null;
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

    // Removing each listener drops the anonymous listener objects, which hold a reference to the
    // activity.
    signInBtnView.setOnClickListener(null);
    signInBtnView = null;
    newUserToShareView.setOnClickListener(null);
    newUserToShareView = null;
    toModifyView.setOnClickListener(null);
    toModifyView = null;
    toBindView.setOnClickListener(null);
    toBindView = null;
    headerBackView.setOnClickListener(null);
    headerBackView = null;
    pointsDetailView.setOnClickListener(null);
    pointsDetailView = null;
    gifView.setOnClickListener(null);
    gifView = null;
    newUserToPayView.setOnClickListener(null);
    newUserToPayView = null;
  }
}
