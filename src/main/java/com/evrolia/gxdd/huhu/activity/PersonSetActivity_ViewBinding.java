/*
 * ButterKnife binding for PersonSetActivity: the constructor looks up each view by id in the
 * source view and assigns the activity's fields. For each of the ten clickable ids it installs a
 * debouncing listener that forwards to the activity's onClick. References to those clickable views
 * are kept only so that unbind can detach their listeners. unbind nulls every assigned field and
 * listener, and a second call throws.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class PersonSetActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, where a null value marks the bindings as already
   * cleared.
   */
  private PersonSetActivity target;

  /**
   * This and the following View fields exist only so unbind can remove the click listeners
   * installed by the constructor.
   */
  private View viewRlMobile;

  private View viewRlWx;

  private View viewRlPassword;

  private View viewHeaderBack;

  private View viewRlService;

  private View viewRlContact;

  private View viewRlPrivate;

  private View viewRlCheckUpdate;

  private View viewTextExit;

  private View viewRlCancleAccount;

  public PersonSetActivity_ViewBinding(final PersonSetActivity target, View source) {
    this.target = target;

    View view;
    target.header_title_big = Utils.findRequiredViewAsType(source, R.id.header_title_big, "field 'header_title_big'", TextView.class);
    // Views that are both a field and a click target are found once, cast to the field's type and
    // remembered; a missing view or wrong type makes the required-view helpers throw, naming the
    // field in the message.
    view = Utils.findRequiredView(source, R.id.rl_mobile, "field 'rl_mobile' and method 'onClick'");
    target.rl_mobile = Utils.castView(view, R.id.rl_mobile, "field 'rl_mobile'", RelativeLayout.class);
    viewRlMobile = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to onClick, which
    // dispatches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wx, "field 'rl_wx' and method 'onClick'");
    target.rl_wx = Utils.castView(view, R.id.rl_wx, "field 'rl_wx'", RelativeLayout.class);
    viewRlWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_password, "field 'rl_password' and method 'onClick'");
    target.rl_password = Utils.castView(view, R.id.rl_password, "field 'rl_password'", RelativeLayout.class);
    viewRlPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.text_password = Utils.findRequiredViewAsType(source, R.id.text_password, "field 'text_password'", TextView.class);
    target.text_has_new_version = Utils.findRequiredViewAsType(source, R.id.text_has_new_version, "field 'text_has_new_version'", TextView.class);
    target.text_set_red_dot = Utils.findRequiredViewAsType(source, R.id.text_set_red_dot, "field 'text_set_red_dot'", TextView.class);
    target.text_wx = Utils.findRequiredViewAsType(source, R.id.text_wx, "field 'text_wx'", TextView.class);
    target.text_mobile = Utils.findRequiredViewAsType(source, R.id.text_mobile, "field 'text_mobile'", TextView.class);
    target.getText_mobile_label = Utils.findRequiredViewAsType(source, R.id.text_mobile_label, "field 'getText_mobile_label'", TextView.class);
    // Views bound only for the click method get no activity field; the listener plus the stored
    // reference is all that ties them to the screen.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_service, "method 'onClick'");
    viewRlService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_contact, "method 'onClick'");
    viewRlContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_private, "method 'onClick'");
    viewRlPrivate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_check_update, "method 'onClick'");
    viewRlCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_exit, "method 'onClick'");
    viewTextExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cancle_account, "method 'onClick'");
    viewRlCancleAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears in a fixed order: target first, then the activity's fields, then each stored view's
   * listener and reference.
   */
  @Override
  public void unbind() {
    PersonSetActivity target = this.target;
    // Calling unbind twice throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title_big = null;
    target.rl_mobile = null;
    target.rl_wx = null;
    target.rl_password = null;
    target.text_password = null;
    target.text_has_new_version = null;
    target.text_set_red_dot = null;
    target.text_wx = null;
    target.text_mobile = null;
    target.getText_mobile_label = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so the
    // views no longer keep it reachable.
    viewRlMobile.setOnClickListener(null);
    viewRlMobile = null;
    viewRlWx.setOnClickListener(null);
    viewRlWx = null;
    viewRlPassword.setOnClickListener(null);
    viewRlPassword = null;
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewRlService.setOnClickListener(null);
    viewRlService = null;
    viewRlContact.setOnClickListener(null);
    viewRlContact = null;
    viewRlPrivate.setOnClickListener(null);
    viewRlPrivate = null;
    viewRlCheckUpdate.setOnClickListener(null);
    viewRlCheckUpdate = null;
    viewTextExit.setOnClickListener(null);
    viewTextExit = null;
    viewRlCancleAccount.setOnClickListener(null);
    viewRlCancleAccount = null;
  }
}
