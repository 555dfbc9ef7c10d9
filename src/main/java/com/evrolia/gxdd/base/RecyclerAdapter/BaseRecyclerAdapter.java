/*
 * Base adapter that keeps its own copy of the item list and leaves each row's binding to the
 * subclass's convert. getItemViewType returns the position, so onCreateViewHolder gets a position
 * and looks at the item there. A HashMap item can name a layout id under "View" or "FootView", or
 * carry a ready View under "HeadView"; other items inflate layoutResId. Under a GridLayoutManager
 * a span lookup reads the "slide", "index_tag" and "SpanSize" keys. Under a
 * StaggeredGridLayoutManager the item at position 0 spans the full width.
 */
package com.evrolia.gxdd.base.RecyclerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrolia.gxdd.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<T, K extends RecyclerViewHolder> extends RecyclerView.Adapter<K> {
    protected Context context;
    protected int layoutResId;
    /**
     * Indexes in this list are the adapter positions, and also the view types.
     */
    public List<T> data = new ArrayList<>();

    protected RecyclerView.LayoutManager layoutManager;
    /**
     * This span is returned for grid items that have none of the recognised keys.
     */
    public int defaultSpanSize = 1;

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        // A layoutResId of 0 leaves the field at its default of 0.
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        }
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            /*  变量的赋值赋的的是对象的地址，需要拷贝一份独立的数据 */
            this.data = new ArrayList<>(data);
        }
    }

    /**
     * 更换数据
     */
    public void replaceData(List<T> newData) {
        // A null newData is ignored and the current items stay.
        if (newData != null) {
            // The old size is taken before clear() so the removal notice covers every old row. For
            // example, 5 old and 3 new items notify removal of 0..5 and then insertion of 0..3.
            int nowSize = this.data.size();
            this.data.clear();
            notifyItemRangeRemoved(0, nowSize);
            this.data.addAll(newData);
            notifyItemRangeInserted(0, newData.size());
        }
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent here, so it is null until the first holder is
        // created.
        context = parent.getContext();
        View view;
        // viewType equals the position, so this reads the item the new holder is created for.
        if (data.get(viewType) instanceof Map) {
            // Map items are cast to HashMap, so any other Map type throws ClassCastException.
            if (((HashMap) data.get(viewType)).containsKey("View")) {
                // The value's string is parsed as a layout id outside the try, so a non-numeric
                // value throws NumberFormatException. This also overwrites the shared layoutResId,
                // and later plain items inflate the id last stored.
                layoutResId = Integer.valueOf(((HashMap) data.get(viewType)).get("View").toString());
                try {
                    view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
                } catch (Exception e) {
                    // An inflation failure is logged, and the view is left null.
                    LogUtil.logError(e.getMessage());
                    view = null;
                }
            } else if (((HashMap) data.get(viewType)).containsKey("HeadView")) {
                // The header view is used exactly as stored, with no inflation.
                view = (View) ((HashMap) data.get(viewType)).get("HeadView");
            } else if (((HashMap) data.get(viewType)).containsKey("FootView")) {
                layoutResId = Integer.valueOf(((HashMap) data.get(viewType)).get("FootView").toString());
                try {
                    view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                    view = null;
                }
            } else {
                view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            }
        } else {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }

        // A plain RecyclerViewHolder is always built and cast to K.
        return (K) new RecyclerViewHolder(context, view);
    }

    /**
     * 重写该方法当遇到StaggeredGridLayoutManager布局时，使addView独占一行
     */
    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only the item at position 0 is made full-span.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            LogUtil.logLong("重写每行Item返回数量，当遇到StaggeredGridLayoutManager布局时，使addView独占一行");
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    protected abstract void convert(RecyclerViewHolder helper, T data, int position);

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is kept in a field so subclasses can reach it.
        layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every item is cast to HashMap here, so grid use needs all items to be
                    // HashMaps. The keys are checked in the order slide (span 20), index_tag,
                    // SpanSize, then the default; for example {"SpanSize":"2"} spans 2.
                    if (((HashMap) data.get(position)).containsKey("slide")) {
                        return 20;
                    }
                    if (((HashMap) data.get(position)).containsKey("index_tag")) {
                        return Integer.valueOf(((HashMap) data.get(position)).get("index_tag").toString());
                    }
                    if (((HashMap) data.get(position)).containsKey("SpanSize")) {
                        return Integer.valueOf(((HashMap) data.get(position)).get("SpanSize").toString());
                    }
                    return defaultSpanSize;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is never recycled into another
        // position and onCreateViewHolder can find its item.
        return position;
    }
}
