/*
 * Links the activity's annotated fields and its onClick handler to views found under a given root,
 * then undoes this in unbind. The constructor looks up each view by id, and ButterKnife's Utils
 * fails if a view is missing or of the wrong type. Seven clickable views are kept so their
 * listeners can be cleared later, and each listener is a DebouncingOnClickListener that forwards
 * to target.onClick.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.CustomeEditText;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;

public class PersonDetailActivity_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind, so a second unbind throws instead of repeating the cleanup.
   */
  private PersonDetailActivity target;

  /**
   * Each of these view references is kept only so unbind can detach its click listener.
   */
  private View viewSelBoy;

  private View viewSelGirl;

  private View viewTextCopy;

  private View viewHeaderBack;

  private View viewHeaderPic;

  private View viewBirthday;

  private View viewBtnOk;

  public PersonDetailActivity_ViewBinding(final PersonDetailActivity target, View source) {
    this.target = target;

    View view;
    target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    target.img_pic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'img_pic'", RoundedImageView.class);
    target.etext_name = Utils.findRequiredViewAsType(source, R.id.etext_name, "field 'etext_name'", CustomeEditText.class);
    // sel_boy, sel_girl and text_copy are both fields and click sources, so each is found once and
    // then cast to its field type.
    view = Utils.findRequiredView(source, R.id.sel_boy, "field 'sel_boy' and method 'onClick'");
    target.sel_boy = Utils.castView(view, R.id.sel_boy, "field 'sel_boy'", RelativeLayout.class);
    viewSelBoy = view;
    // ButterKnife's debouncing listener ignores a rapid repeat click, so onClick is not run twice
    // for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sel_girl, "field 'sel_girl' and method 'onClick'");
    target.sel_girl = Utils.castView(view, R.id.sel_girl, "field 'sel_girl'", RelativeLayout.class);
    viewSelGirl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sex_sel_boy = Utils.findRequiredViewAsType(source, R.id.sex_sel_boy, "field 'sex_sel_boy'", ImageView.class);
    target.sex_sel_girl = Utils.findRequiredViewAsType(source, R.id.sex_sel_girl, "field 'sex_sel_girl'", ImageView.class);
    target.text_birthday = Utils.findRequiredViewAsType(source, R.id.text_birthday, "field 'text_birthday'", TextView.class);
    target.text_version = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'text_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_copy, "field 'text_copy' and method 'onClick'");
    target.text_copy = Utils.castView(view, R.id.text_copy, "field 'text_copy'", TextView.class);
    viewTextCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // header_back, rl_header_pic, rl_birthday and text_btn_ok have no field in the activity; they
    // only receive the shared click handler.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_header_pic, "method 'onClick'");
    viewHeaderPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_birthday, "method 'onClick'");
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_btn_ok, "method 'onClick'");
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared before anything else, so the activity is released even if a later step
    // throws.
    PersonDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views after unbinding.
    target.rl_name = null;
    target.img_pic = null;
    target.etext_name = null;
    target.sel_boy = null;
    target.sel_girl = null;
    target.sex_sel_boy = null;
    target.sex_sel_girl = null;
    target.text_birthday = null;
    target.text_version = null;
    target.text_copy = null;

    // Listeners are detached before the references are dropped, so clicks no longer reach the
    // released activity.
    viewSelBoy.setOnClickListener(null);
    viewSelBoy = null;
    viewSelGirl.setOnClickListener(null);
    viewSelGirl = null;
    viewTextCopy.setOnClickListener(null);
    viewTextCopy = null;
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewHeaderPic.setOnClickListener(null);
    viewHeaderPic = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
