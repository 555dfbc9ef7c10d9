/*
 * Binds WebShareFriendActivity's four view fields from a source view. It attaches debouncing
 * listeners on the header back button and the share layout that forward to target.onClick. unbind
 * clears the fields and listeners, and a second call throws.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class WebShareFriendActivity_ViewBinding implements Unbinder {

  private WebShareFriendActivity target;

  /**
   * Both clicked views are stored so unbind can detach their listeners after nulling the target's
   * fields.
   */
  private View viewHeaderBack;

  private View viewLayoutShare;

  public WebShareFriendActivity_ViewBinding(final WebShareFriendActivity target, View source) {
    this.target = target;

    View view;
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.mLinearLayout, "field 'mLinearLayout'", LinearLayout.class);
    // The back button is both a field and a click target. It is looked up once untyped, and
    // castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.header_back, "field 'header_back' and method 'onClick'");
    target.header_back = Utils.castView(view, R.id.header_back, "field 'header_back'", ImageView.class);
    viewHeaderBack = view;
    // The debouncing listener filters rapid repeat clicks before forwarding the view to the
    // activity's onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    // The share layout is bound the same way, and its id selects the share branch in onClick.
    view = Utils.findRequiredView(source, R.id.layout_share, "field 'layout_share' and method 'onClick'");
    target.layout_share = Utils.castView(view, R.id.layout_share, "field 'layout_share'", RelativeLayout.class);
    viewLayoutShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WebShareFriendActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.header_back = null;
    target.header_title = null;
    target.layout_share = null;

    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewLayoutShare.setOnClickListener(null);
    viewLayoutShare = null;
  }
}
