/*
 * Adds space on the left, right and bottom of every item, and on top only of the item at layout
 * position 0.
 */
package com.evrolia.gxdd.base.glide;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        // Each later item's top gap comes from the previous item's bottom, so neighbours are
        // separated by one space.
        outRect.bottom = space;

        // Top margin only for the first item
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = space;
        } else {
            outRect.top = 0;
        }
    }
}
