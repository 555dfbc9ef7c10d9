package com.evrolia.gxdd.huhu.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;

/**
 * Finds the refresh layout, RecyclerView and empty-state layout of SearchCateFragment by id and
 * stores them in its public fields, failing if any is absent. unbind clears target first and then
 * nulls those three fields, so any call after the first throws IllegalStateException.
 */
public class SearchCateFragment_ViewBinding implements Unbinder {
    private SearchCateFragment target;

    public SearchCateFragment_ViewBinding(SearchCateFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.layout_null = Utils.findRequiredViewAsType(source, R.id.layout_null, "field 'layout_null'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SearchCateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.layout_null = null;
    }
}
