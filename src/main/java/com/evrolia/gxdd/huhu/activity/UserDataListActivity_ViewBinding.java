/*
 * Wires the user data list screen's views to an activity and routes five clickable views to that
 * activity's single onClick handler. The constructor looks up every view in the given source view
 * and stores three of them in the activity's fields. It keeps its own references to the clickable
 * views so that unbind can remove their listeners later. Calling unbind clears those fields and
 * listeners, and the binding cannot be used again afterwards.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class UserDataListActivity_ViewBinding implements Unbinder {
  private UserDataListActivity target;

  private View viewImgMergeSelect;

  private View viewHeaderBack;

  private View viewTextMergeCancel;

  private View viewImgMergeAccountBtn;

  private View viewTextMergeRule;

  /**
   * Each required lookup throws IllegalStateException if the layout in source lacks that id, so a
   * missing view fails here rather than later as a null field.
   */
  public UserDataListActivity_ViewBinding(final UserDataListActivity target, View source) {
    this.target = target;

    View view;
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    // img_merge_select is both stored in a field and made clickable, so one lookup serves both the
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.img_merge_select, "field 'img_merge_select' and method 'onClick'");
    target.img_merge_select = Utils.castView(view, R.id.img_merge_select, "field 'img_merge_select'", ImageView.class);
    viewImgMergeSelect = view;
    // Every listener passes the clicked view to the same target.onClick, which must tell the cases
    // apart by v.getId(); the debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    // header_back gets only a listener and no field, so the activity can react to it but holds no
    // reference to it.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_merge_cancel, "method 'onClick'");
    viewTextMergeCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_merge_account_btn, "method 'onClick'");
    viewImgMergeAccountBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_merge_rule, "method 'onClick'");
    viewTextMergeRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserDataListActivity target = this.target;
    // A second unbind call finds target already null and throws, which makes double release
    // visible.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title = null;
    target.img_merge_select = null;
    target.text_title = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // released activity.
    viewImgMergeSelect.setOnClickListener(null);
    viewImgMergeSelect = null;
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewTextMergeCancel.setOnClickListener(null);
    viewTextMergeCancel = null;
    viewImgMergeAccountBtn.setOnClickListener(null);
    viewImgMergeAccountBtn = null;
    viewTextMergeRule.setOnClickListener(null);
    viewTextMergeRule = null;
  }
}
