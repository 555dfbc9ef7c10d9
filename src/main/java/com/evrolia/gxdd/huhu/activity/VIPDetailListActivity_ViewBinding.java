/*
 * Binds a VIPDetailListActivity to the views under a source view. The constructor fills five typed
 * view fields and routes header back clicks to target.onClick through a debouncing listener.
 * unbind reverses both steps and may run only once.
 */
package com.evrolia.gxdd.huhu.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

public class VIPDetailListActivity_ViewBinding implements Unbinder {

  /**
   * Held until unbind clears it; a null here is how a repeated unbind is detected.
   */
  private VIPDetailListActivity target;

  /**
   * Kept only so unbind can detach the click listener installed on the back button.
   */
  private View viewHeaderBack;

  public VIPDetailListActivity_ViewBinding(final VIPDetailListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the quoted field if the id is absent from the
    // layout or the view has another type.
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
    target.rl_play_music = Utils.findRequiredViewAsType(source, R.id.rl_play_music, "field 'rl_play_music'", RelativeLayout.class);
    // The back button has no field, so it is looked up untyped and used only for its click.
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
    VIPDetailListActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_title = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.layout_null = null;
    target.rl_play_music = null;

    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
  }
}
