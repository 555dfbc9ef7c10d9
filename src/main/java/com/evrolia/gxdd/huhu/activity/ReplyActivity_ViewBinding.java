/*
 * Connects a ReplyActivity to its six views. The constructor finds each required view by id, casts
 * it to the field's type and assigns it to the activity, and unbind sets those fields back to
 * null. No click listeners are attached here, so ReplyActivity wires its own buttons in initView.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class ReplyActivity_ViewBinding implements Unbinder {
  private ReplyActivity target;

  public ReplyActivity_ViewBinding(ReplyActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks the id or the view has another type, and the
    // error message names the field.
    target.header_back = Utils.findRequiredViewAsType(source, R.id.header_back, "field 'header_back'", ImageView.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.rv_reply = Utils.findRequiredViewAsType(source, R.id.rv_reply, "field 'rv_reply'", RecyclerView.class);
    target.text_reply_ok = Utils.findRequiredViewAsType(source, R.id.text_reply_ok, "field 'text_reply_ok'", TextView.class);
    target.edt_reply = Utils.findRequiredViewAsType(source, R.id.edt_reply, "field 'edt_reply'", EditText.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ReplyActivity target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.header_back = null;
    target.header_title = null;
    target.rv_reply = null;
    target.text_reply_ok = null;
    target.edt_reply = null;
    target.layout_null = null;
  }
}
