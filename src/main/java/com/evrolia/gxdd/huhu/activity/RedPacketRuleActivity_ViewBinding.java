/*
 * Connects a RedPacketRuleActivity to its views. The constructor looks up the two text views by id
 * and stores them in the activity's fields, and it routes clicks on the back header to the
 * activity's onClick through a debouncing listener; unbind undoes all of it.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class RedPacketRuleActivity_ViewBinding implements Unbinder {
  private RedPacketRuleActivity target;

  /**
   * Kept so that unbind can remove the click listener from the back header.
   */
  private View viewHeaderBack;

  public RedPacketRuleActivity_ViewBinding(final RedPacketRuleActivity target, View source) {
    this.target = target;

    View view;
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.red_packet_rule_content = Utils.findRequiredViewAsType(source, R.id.red_packet_rule_content, "field 'red_packet_rule_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RedPacketRuleActivity target = this.target;
    // A second unbind call finds target already null and throws, so the bindings can be cleared
    // only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.header_title = null;
    target.red_packet_rule_content = null;

    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
  }
}
