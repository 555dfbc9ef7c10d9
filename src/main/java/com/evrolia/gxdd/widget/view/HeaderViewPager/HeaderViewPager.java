/*
 * Scrolls its own content by up to the header's height, measuring itself that much taller than its
 * space so the pager fills the screen once the header is gone. dispatchTouchEvent watches every
 * gesture. Once a vertical drag passes the touch slop, it decides on each move whether to scroll
 * itself, stretch the zoom views, or leave the event to the children. It sends the children CANCEL
 * when it takes over and a fresh DOWN when it hands back. On release it either springs the zoom
 * back or starts a Scroller fling, which computeScroll plays through the clamped scrollTo.
 */
package com.evrolia.gxdd.widget.view.HeaderViewPager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 竖向 LinearLayout：第一个子 View 是头部，其下是 ViewPager。上滑先把头部滚走，
 * 头部滚完后交给当前页的滚动视图；当前页滚到顶后下滑再把头部拉回。
 * 头部完全显示时继续下拉，放大 zoomView（头图），松手回弹。
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        /**
         * currentY is the clamped scroll offset, from 0 (header fully shown) to maxY (header
         * hidden).
         */
        void onScroll(int currentY, int maxY);
    }

    // 页面停止（onStop）时置 true，停止惯性滚动
    public static boolean stopped = false;

    private View headView;
    /**
     * Scroll range, equal to the header's full measured height; stays 0 when no header was found.
     */
    private int maxY = 0;
    /**
     * Set by the host when the visible page changes; isTop asks it whether that page's list is at
     * its top.
     */
    private HeaderPageFragment scrollableContainer;
    private OnScrollListener onScrollListener;

    private View headZoomView;
    private View zoomView;
    /**
     * Read lazily from headZoomView on the first pull and then kept.
     */
    private int zoomOriginHeight = 0;
    /**
     * Extra pixels of pull currently applied, from 0 to zoomOriginHeight; any value above 0 sends
     * moves to zooming instead of scrolling.
     */
    private float zoomPull = 0f;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private float downX;
    private float downY;
    private float lastY;
    /**
     * Once either flag is set it holds for the rest of the gesture; a horizontal drag leaves every
     * move to the children, such as a pager swiping between pages.
     */
    private boolean verticalDrag;
    private boolean horizontalDrag;
    // 正在由本布局处理手势（子 View 已收到 CANCEL）
    private boolean consuming;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only inflation from XML sets the header, so a view built in code has no header and a
        // zero scroll range.
        headView = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (headView != null) {
            // The header is measured with unlimited height, so maxY is its full height whatever
            // space is offered.
            measureChildWithMargins(headView, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = headView.getMeasuredHeight();
        }
        // 总高度 = 可见高度 + 头部高度，头部滚走后 ViewPager 正好占满
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    public void setCurrentScrollableContainer(HeaderPageFragment container) {
        scrollableContainer = container;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    // 下拉时撑高的头部占位 View
    public void setHeadZoomView(View view) {
        headZoomView = view;
    }

    // 下拉时放大的头图
    public void setZoomView(View view) {
        zoomView = view;
    }

    public boolean isHeaderHidden() {
        return getScrollY() >= maxY;
    }

    // 当前页的滚动视图是否已到顶
    private boolean isTop() {
        View scrollableView = scrollableContainer == null ? null : scrollableContainer.getScrollableView();
        // A missing container or a page without a scrolling view counts as at the top, so a
        // downward drag can always bring the header back.
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // Created per gesture and fed every event, including those this layout keeps, so the
        // release velocity covers the whole drag.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastY = y;
                verticalDrag = false;
                horizontalDrag = false;
                consuming = false;
                // Touching down stops any running fling.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!verticalDrag && !horizontalDrag) {
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    // Counts as vertical only once it passes the slop and moves more vertically
                    // than sideways. Example: with a slop of 16, 20px down and 5px sideways is
                    // vertical.
                    if (dy > touchSlop && dy > dx) {
                        verticalDrag = true;
                    } else if (dx > touchSlop) {
                        horizontalDrag = true;
                    }
                }
                if (verticalDrag) {
                    // 大于0 手指上移
                    float deltaY = lastY - y;
                    lastY = y;
                    boolean zoomable = headZoomView != null && zoomView != null;
                    // Takes the move when swiping up while the header is still partly shown or a
                    // zoom is active. It also takes it when swiping down while the current page is
                    // at its top and either the header is partly hidden or both zoom views are
                    // set.
                    boolean take = (deltaY > 0 && (getScrollY() < maxY || zoomPull > 0))
                            || (deltaY < 0 && isTop() && (getScrollY() > 0 || zoomable));
                    if (take) {
                        // Children get a single CANCEL at takeover so they drop pressed states and
                        // their own drag handling.
                        if (!consuming) {
                            consuming = true;
                            sendToChildren(ev, MotionEvent.ACTION_CANCEL);
                        }
                        // Zooming continues while any pull remains, and starts when dragging down
                        // with the header fully shown; otherwise the layout scrolls. Example: the
                        // finger moving down 40px at scroll 0 makes deltaY -40, so pullZoom(40)
                        // adds 20px of pull.
                        if (zoomPull > 0 || (deltaY < 0 && getScrollY() == 0)) {
                            pullZoom(-deltaY);
                        } else {
                            // Adding 0.5 before the cast rounds an upward drag to the nearest
                            // pixel, so 3.6 becomes 4; scrollBy ends in the clamped scrollTo.
                            scrollBy(0, (int) (deltaY + 0.5f));
                        }
                        return true;
                    } else if (consuming) {
                        // 交还给子 View：补一个 DOWN
                        consuming = false;
                        // The child was cancelled earlier, so the synthetic DOWN at the current
                        // point lets it start a new gesture from here; this move itself is
                        // swallowed.
                        sendToChildren(ev, MotionEvent.ACTION_DOWN);
                        return true;
                    }
                } else {
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (consuming) {
                    consuming = false;
                    // Velocity is in pixels per second, capped at the system maximum; releasing a
                    // zoom takes priority over a fling.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity();
                    if (zoomPull > 0) {
                        releaseZoom();
                    } else if (Math.abs(velocityY) > minFlingVelocity) {
                        // An upward finger gives a negative velocity, so it is negated to scroll
                        // forward. The fling is bounded to 0..maxY, and invalidate starts
                        // computeScroll.
                        scroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, maxY);
                        invalidate();
                    }
                    velocityTracker.recycle();
                    velocityTracker = null;
                    // Children only see CANCEL for a gesture this layout took over, and returning
                    // true keeps the UP from them, so no click fires.
                    sendToChildren(ev, MotionEvent.ACTION_CANCEL);
                    return true;
                }
                // For a gesture the layout never took, the tracker is released and the UP passes
                // through normally.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void sendToChildren(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        // Goes to super so the copy skips this override's own tracking and decisions.
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    // 头部完全显示时下拉：撑高占位 View 并放大头图
    private void pullZoom(float distance) {
        if (zoomOriginHeight == 0) {
            zoomOriginHeight = headZoomView.getHeight();
            // A placeholder not yet laid out has no height to scale from, so the pull is ignored
            // until it has one.
            if (zoomOriginHeight == 0) {
                return;
            }
        }
        // Applies half the finger travel and caps the pull at the original height, so the
        // placeholder at most doubles. Example: original 300 with a pull of 150 gives height 450.
        zoomPull = Math.max(0f, Math.min(zoomOriginHeight, zoomPull + distance / 2));
        applyZoom(zoomPull);
    }

    private void applyZoom(float pull) {
        ViewGroup.LayoutParams params = headZoomView.getLayoutParams();
        params.height = (int) (zoomOriginHeight + pull);
        headZoomView.setLayoutParams(params);
        // The scale tracks the placeholder's growth: 450 / 300 = 1.5 in the example above.
        float scale = (zoomOriginHeight + pull) / zoomOriginHeight;
        // A top-centre pivot makes the image grow downward and outward evenly while its top edge
        // stays put.
        zoomView.setPivotY(0);
        zoomView.setPivotX(zoomView.getWidth() / 2f);
        zoomView.setScaleX(scale);
        zoomView.setScaleY(scale);
    }

    private void releaseZoom() {
        ValueAnimator animator = ValueAnimator.ofFloat(zoomPull, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyZoom((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
        // Cleared at once rather than when the animation ends, so the next drag is not treated as
        // zooming while the image springs back.
        zoomPull = 0f;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and the fling, ends here and is clamped to 0..maxY
        // before the listener hears of it.
        y = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, y);
        if (onScrollListener != null) {
            onScrollListener.onScroll(y, maxY);
        }
    }

    @Override
    public void computeScroll() {
        // The static flag is shared by every instance, so setting it stops flings in all of them.
        if (stopped) {
            scroller.abortAnimation();
            return;
        }
        if (scroller.computeScrollOffset()) {
            // postInvalidate asks for another frame, which calls computeScroll again until the
            // fling finishes.
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
