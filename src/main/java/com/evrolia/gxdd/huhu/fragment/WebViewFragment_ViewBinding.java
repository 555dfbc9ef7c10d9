/*
 * Binds and clears WebViewFragment's iv_loading field; construction throws if the view is missing
 * or is not an ImageView.
 */
package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;

public class WebViewFragment_ViewBinding  implements Unbinder {
    private WebViewFragment target;


    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);

    }


    @Override
    public void unbind() {
        WebViewFragment target = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
                this.target = null;

        target.iv_loading = null;
    }
}
