/*
 * Computes per-item offsets for RecyclerView grids and lists so outer edges get leftSpacing,
 * rightSpacing, topSpacing and bottomSpacing while inner gaps use width horizontally and spacing
 * vertically. getItemOffsets checks the layout manager type, then offsetByOrientation for grids or
 * offsetLinear for lists routes to a calculation per axis. Along the axis split among items, the
 * outer margins plus the gaps are divided into an equal share per item, and each item's leading
 * offset changes by (gap − share) per index, so every item is inset by the same total. The edge
 * helpers decide which grid items sit on an outer border.
 */
package com.evrolia.gxdd.base.glide;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Horizontal gap between neighbouring items; spacing below is the vertical gap.
     */
    private int width;
    private int spacing;
    private int topSpacing;
    private int bottomSpacing;
    private int leftSpacing;
    private int rightSpacing;

    /**
     * Treats all count items as a single row, splitting both outer margins and count − 1 gaps of
     * width evenly; top and bottom are fixed at topSpacing and bottomSpacing.
     */
    private void layoutHorizontal(Rect outRect, int index, int count) {
        int totalSpacing = leftSpacing + rightSpacing;
        int allItemWidth = totalSpacing + width * (count - 1);
        float singleItemWidth = allItemWidth / (float) count;
        float offsetSpaceTop = topSpacing;
        float offsetSpaceBottom = bottomSpacing;
        float offsetSpaceLeft = leftSpacing + (width - singleItemWidth) * index;
        float offsetSpaceRight = singleItemWidth - offsetSpaceLeft;
        outRect.set((int) offsetSpaceLeft, (int) offsetSpaceTop, (int) offsetSpaceRight, (int) offsetSpaceBottom);
    }


    private void layoutVertical(Rect outRect, int index, int count) {
        if (index == 0) {
            outRect.set(0, topSpacing, 0, spacing);
        } else if (index == count - 1) {
            outRect.set(0, 0, 0, bottomSpacing);
        } else {
            outRect.set(0, 0, 0, spacing);
        }


        // Even split along the vertical axis: with count 3, top and bottom 10 and spacing 10, each
        // share is 40/3 ≈ 13.3, giving (top, bottom) of (10, 3), (6, 6) and (3, 10) after
        // truncation.
        int totalSpacing = topSpacing + bottomSpacing;
        int allItemHeight = totalSpacing + spacing * (count - 1);
        float singleItemHeight = allItemHeight / (float) count;
        float offsetSpaceLeft = leftSpacing;
        float offsetSpaceRight = rightSpacing;
        float offsetSpaceTop = topSpacing + (spacing - singleItemHeight) * index;
        float offsetSpaceBottom = singleItemHeight - offsetSpaceTop;
        outRect.set((int) offsetSpaceLeft, (int) offsetSpaceTop, (int) offsetSpaceRight, (int) offsetSpaceBottom);
    }

    /**
     * In a vertical grid the spans are columns; in a horizontal grid they are rows.
     */
    private void offsetByOrientation(int orientation, int count, Rect outRect, int position, int itemCount) {
        if (orientation == RecyclerView.VERTICAL) {
            applyGridColumns(orientation, count, outRect, position, itemCount);
        } else if (orientation == RecyclerView.HORIZONTAL) {
            applyGridRows(orientation, count, outRect, position, itemCount);
        }
    }

    private void offsetLinear(int orientation, Rect outRect, int position, int itemCount) {
        if (orientation == RecyclerView.HORIZONTAL) {
            layoutHorizontal(outRect, position, itemCount);
        } else {
            layoutVertical(outRect, position, itemCount);
        }
    }

    /**
     * Horizontal grid: the spans are rows, so topSpacing, bottomSpacing and spacing are split
     * evenly among them, while left and right come from edge checks: the first column gets
     * leftSpacing, the last column rightSpacing, and other columns width on the right.
     */
    public void applyGridRows(int orientation, int spanCount, Rect outRect, int position, int itemCount) {
        int index = position % spanCount;

        int totalSpaceHeight = topSpacing + bottomSpacing;
        int allItemHeight = totalSpaceHeight + spacing * (spanCount - 1);
        float singleItemHeight = allItemHeight / (float) spanCount;
        float offsetSpaceTop;
        float offsetSpaceBottom;

        float offsetSpaceLeft = leftSpacing > 0 && isLeftEdge(orientation, spanCount, position, itemCount)
                ? leftSpacing : 0;

        float offsetSpaceRight = isRightEdge(orientation, spanCount, position, itemCount) ?
                rightSpacing > 0 ? rightSpacing : 0 : width;
        if (spanCount == 1) {
            offsetSpaceTop = topSpacing;
        } else {
            offsetSpaceTop = topSpacing + (spacing - singleItemHeight) * index;
        }
        offsetSpaceBottom = singleItemHeight - offsetSpaceTop;
        outRect.set((int) offsetSpaceLeft, (int) offsetSpaceTop, (int) offsetSpaceRight, (int) offsetSpaceBottom);
    }

    /**
     * Vertical grid: with spanCount 3 and leftSpacing, rightSpacing and width all 12, the share is
     * 48/3 = 16, giving (left, right) of (12, 4), (8, 8) and (4, 12), so every gap between columns
     * is 12.
     */
    public void applyGridColumns(int orientation, int spanCount, Rect outRect, int position, int itemCount) {
        int index = position % spanCount;

        int totalSpaceWidth = leftSpacing + rightSpacing;
        int allItemWidth = totalSpaceWidth + width * (spanCount - 1);

        float singleItemWidth = allItemWidth / (float) spanCount;
        float offsetSpaceTop = topSpacing > 0 && isTopEdge(orientation, spanCount, position, itemCount)
                ? topSpacing : 0;

        // Rows other than the last get spacing below them and the last row gets bottomSpacing;
        // only the first row gets topSpacing, so no gap is doubled.
        float offsetSpaceBottom = isBottomEdge(orientation, spanCount, position, itemCount) ?
                bottomSpacing > 0 ? bottomSpacing : 0 : spacing;

        float offsetSpaceLeft;
        float offsetSpaceRight;
        if (spanCount == 1) {
            offsetSpaceLeft = leftSpacing;
        } else {
            offsetSpaceLeft = leftSpacing + (width - singleItemWidth) * index;
        }

        offsetSpaceRight = singleItemWidth - offsetSpaceLeft;
        outRect.set((int) offsetSpaceLeft, (int) offsetSpaceTop, (int) offsetSpaceRight, (int) offsetSpaceBottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager LayoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        if (LayoutManager != null) {
            // GridLayoutManager is tested first because it extends LinearLayoutManager.
            if (LayoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) LayoutManager;
                offsetByOrientation(gridLayoutManager.getOrientation(),
                        gridLayoutManager.getSpanCount(), outRect, position, itemCount);
                return;
            } else if (LayoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) LayoutManager;
                offsetLinear(linearLayoutManager.getOrientation(), outRect, position, itemCount);
                return;
            }

        }
        // Other or missing layout managers get the default empty offsets.
        super.getItemOffsets(outRect, view, parent, state);
    }

    /**
     * The edge helpers assume each item occupies one span, so position % spanCount is its index
     * across the spans.
     */
    public boolean isLeftEdge(int orientation, int spanCount, int position, int itemCount) {
        if (orientation == RecyclerView.VERTICAL) {
            return position % spanCount == 0;
        } else if (orientation == RecyclerView.HORIZONTAL) {
            return position < spanCount;
        }
        return false;
    }

    public boolean isTopEdge(int orientation, int spanCount, int position, int itemCount) {
        if (orientation == RecyclerView.VERTICAL) {
            return position < spanCount;
        } else if (orientation == RecyclerView.HORIZONTAL) {
            return position % spanCount == 0;
        }
        return false;
    }

    /**
     * In a horizontal grid the last column holds itemCount % spanCount items, or a full spanCount
     * when that is 0: with 7 items and 3 rows, only position 6 is on the right edge.
     */
    public boolean isRightEdge(int orientation, int spanCount, int position, int itemCount) {
        if (orientation == RecyclerView.VERTICAL) {
            return position % spanCount == spanCount - 1;
        } else if (orientation == RecyclerView.HORIZONTAL) {
            int itemLevelCount = itemCount % spanCount;
            if (itemLevelCount == 0) {
                itemLevelCount = spanCount;
            }
            return position >= itemCount - itemLevelCount;
        }
        return false;
    }

    /**
     * The same last-line rule for a vertical grid's bottom row: 6 items in 3 columns put positions
     * 3 to 5 on the bottom edge.
     */
    public boolean isBottomEdge(int orientation, int spanCount, int position, int itemCount) {
        if (orientation == RecyclerView.VERTICAL) {
            int itemLevelCount = itemCount % spanCount;
            if (itemLevelCount == 0) {
                itemLevelCount = spanCount;
            }

            return position >= itemCount - itemLevelCount;
        } else if (orientation == RecyclerView.HORIZONTAL) {
            return position % spanCount == spanCount - 1;
        }
        return false;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLeftSpacing(int leftSpacing) {
        this.leftSpacing = leftSpacing;
    }

    public void setRightSpacing(int rightSpacing) {
        this.rightSpacing = rightSpacing;
    }

    public void setTopSpacing(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    /**
     * Creates one decoration up front; build returns that same instance every time, so builder
     * calls made after build still change it.
     */
    public static class Builder {
        private GridSpacingDecoration decoration = new GridSpacingDecoration();

        public GridSpacingDecoration build() {
            return decoration;
        }

        public Builder width(int width) {
            decoration.setWidth(width);
            return this;
        }

        public Builder leftSpacing(int spacing) {
            decoration.setLeftSpacing(spacing);
            return this;
        }

        public Builder rightSpacing(int spacing) {
            decoration.setRightSpacing(spacing);
            return this;
        }

        public Builder topSpacing(int spacing) {
            decoration.setTopSpacing(spacing);
            return this;
        }

    }
}
