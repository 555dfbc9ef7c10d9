/*
 * Arranges children left to right in rows, wrapping to a new row when the next child would pass
 * the right padding edge, with a fixed gap between children and between rows. Measuring and layout
 * use the same wrapping test, so they agree on where rows break. Every child also gets the same
 * inner padding when it is added.
 */
package com.evrolia.gxdd.huhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签流式布局：子 View 从左到右排列，一行放不下就换行。
 */
public class WordWrapView extends ViewGroup {

    // 标签内边距、标签间距
    private int paddingHor;
    private int paddingVer;
    private int spacing;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Converted from dp once here; the float result is truncated to whole pixels.
        paddingHor = dp(12);
        paddingVer = dp(5);
        spacing = dp(10);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Overrides any padding the child set itself, so every tag gets the same inner spacing.
        child.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full spec width whatever its mode, so the view always fills the width it is
        // offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxLineWidth = width - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child may be at most one row wide and as tall as it needs.
            measureChild(child, MeasureSpec.makeMeasureSpec(maxLineWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            // 换行
            if (lineWidth > 0 && lineWidth + spacing + childWidth > maxLineWidth) {
                // Reached only when a child after the first would pass the edge; the first child
                // on a row never wraps, even if it fills the row. Example: row width 300, spacing
                // 30, widths 120, 120, 100. The second fits (120 + 30 + 120 = 270); the third does
                // not (270 + 30 + 100 = 400) and starts row two.
                totalHeight += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds the last row, which the loop never closes, plus the vertical padding; resolveSize
        // then fits the total to the height spec.
        totalHeight += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the spacing after the previous child, so this is the same test as
            // in onMeasure and rows break at the same children.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
