/*
 * Draws a sideways-scrolling row of text tabs that mirrors a ViewPager. setViewPager builds one
 * TextView per adapter page and registers PageListener. From then on, onPageScrolled stores the
 * page index and swipe fraction in currentPosition and currentPositionOffset, scrolls the strip
 * and redraws, and onDraw reads those two fields to slide the indicator bar between tabs.
 * onPageSelected recolors the titles. Tapping a tab sets the pager's page, which comes back
 * through the same listener.
 */
package com.evrolia.gxdd.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * 跟随 ViewPager 的标签栏：标签文字取自适配器的 getPageTitle，选中页下方画指示条，点击标签切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabCount;
    /**
     * The index of the page the pager reports in onPageScrolled, from 0 to tabCount-1; onDraw
     * anchors the bar on the tab at this index.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page; at 0 the bar sits
     * exactly under currentPosition.
     */
    private float currentPositionOffset = 0f;
    private final PageListener pageListener = new PageListener();

    private Paint indicatorPaint;
    private int indicatorHeight;
    private int tabPadding;

    // 选中、未选中文字颜色
    private int selectedTextColor = Color.argb(0xff, 0xff, 0x5b, 0x00);
    /**
     * The indicator paint copies selectedTextColor once in the constructor, so the bar and the
     * selected title share one color.
     */
    private int normalTextColor = Color.parseColor("#888888");

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to the strip's full width, so the weighted tabs split that width
        // between them.
        setFillViewport(true);
        // HorizontalScrollView is a ViewGroup and skips onDraw by default; without this call the
        // indicator is never painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Converts 2dp and 16dp to pixels and truncates to int; at density 2 this gives 4px and
        // 32px.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(selectedTextColor);
    }

    /**
     * pager must already have an adapter. Removing the listener before adding it keeps a second
     * call from registering it twice. removeAllViews clears the old tabs, so calling this again
     * after the page count changes rebuilds the row.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A page with no title still gets an empty tab, so child index i always matches page
            // i.
            addTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        // The bar rests under the current page until the first scroll event arrives.
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed per tab. The resulting page change reaches PageListener, which
                // recolors the titles and moves the bar.
                pager.setCurrentItem(position);
            }
        });
        // 平分宽度
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Colors follow pager.getCurrentItem(), the selected page, not currentPosition. Titles
            // therefore switch once per page change, while the bar moves continuously.
            tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : normalTextColor);
        }
    }

    // 让当前标签留在可见区域
    private void scrollToChild(int position, int offset) {
        // With no tabs, getChildAt would return null.
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Except at the very start (first tab, no offset), the target tab lands one third of the
        // strip's width from the left edge. For example, tab left 400, offset 0 and width 900 give
        // scrollX 100. HorizontalScrollView.scrollTo clamps any value outside its scroll range.
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 3;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        // 指示条在当前标签与下一标签之间按滑动比例移动
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // The bar spans only the tab's text area, inside its side padding.
        float lineLeft = currentTab.getLeft() + currentTab.getPaddingLeft();
        float lineRight = currentTab.getRight() - currentTab.getPaddingRight();
        // A next tab to blend toward exists only mid-swipe and when the current tab is not the
        // last one.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            float nextLeft = nextTab.getLeft() + nextTab.getPaddingLeft();
            float nextRight = nextTab.getRight() - nextTab.getPaddingRight();
            // Blends the two tabs' edges linearly. With a current text area of 32..168, a next one
            // of 232..368 and offset 0.25, left is 0.25*232+0.75*32 = 82 and right is
            // 0.25*368+0.75*168 = 218.
            lineLeft = currentPositionOffset * nextLeft + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextRight + (1f - currentPositionOffset) * lineRight;
        }
        int height = getHeight();
        // The bar is indicatorHeight tall and sits on the strip's bottom edge.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Turns the page fraction into pixels of the current tab's width, so the strip scrolls
            // in step with the swipe.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe settles, snaps the scroll to the selected tab with no leftover
                // offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    }
}
