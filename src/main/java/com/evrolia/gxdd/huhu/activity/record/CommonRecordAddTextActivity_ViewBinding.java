/*
 * Connects the add-text screen's title, confirm button and editor to fields on
 * CommonRecordAddTextActivity, and sends clicks on confirm and back to its onClick. The two
 * clickable views are kept so that unbind can detach their listeners; unbind clears everything
 * once and throws if called again.
 */
package com.evrolia.gxdd.huhu.activity.record;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class CommonRecordAddTextActivity_ViewBinding implements Unbinder {
  private CommonRecordAddTextActivity target;

  private View headerTextRightView;

  private View headerBackView;

  public CommonRecordAddTextActivity_ViewBinding(CommonRecordAddTextActivity target,
          View source) {
    this.target = target;

    View view;
    // The title only needs a field, so no reference is kept for unbind.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    // findRequiredView throws if the id is missing; the text names what needed it.
    view = Utils.findRequiredView(source, R.id.header_text_right, "field 'headerTextRight' and method 'onClick'");
    target.headerTextRight = Utils.castView(view, R.id.header_text_right, "field 'headerTextRight'", TextView.class);
    headerTextRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
    // Back gets a listener only, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CommonRecordAddTextActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.headerTextRight = null;
    target.edtContent = null;

    // Both listeners are removed, so later clicks no longer reach the activity.
    headerTextRightView.setOnClickListener(null);
    headerTextRightView = null;
    headerBackView.setOnClickListener(null);
    headerBackView = null;
  }
}
