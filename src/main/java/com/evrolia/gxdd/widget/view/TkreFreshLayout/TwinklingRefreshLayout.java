/*
 * Wraps one content view (its first XML child) and lets the user pull it past its top or bottom
 * edge. onInterceptTouchEvent and onTouchEvent share downY and dragMode: a move beyond touchSlop,
 * toward an edge the content can't scroll past, fixes the gesture as a pull down (1) or up (2).
 * Each move turns half the finger travel, capped at maxHeight, into offset via setOffset, which
 * sizes a container and shifts the content. A release past triggerHeight starts refresh or
 * load-more, which stays open until finishRefreshing or finishLoadmore animates offset back to 0.
 */
package com.evrolia.gxdd.widget.view.TkreFreshLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrolia.gxdd.widget.view.TkreFreshLayout.util.DpUtils;

/**
 * 下拉刷新、上拉加载布局。包一个内容子 View：内容在顶部时下拉超过触发高度松手 → onRefresh；
 * 内容在底部时上拉超过触发高度松手 → onLoadMore（调用方都关闭自动加载）。
 */
public class TwinklingRefreshLayout extends FrameLayout {

    /**
     * 头部、底部视图随拉动显示状态
     */
    public interface PullStateView {
        // 拉动距离 / 触发高度
        void onPull(float fraction);

        void onStart();

        void onReset();
    }

    /**
     * Set in onFinishInflate and null before that; startDrag and setOffset check for null.
     */
    private View contentView;
    private FrameLayout headerContainer;
    private FrameLayout bottomContainer;
    private View headerView;
    private View bottomView;
    private RefreshListener refreshListener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore = false;
    /**
     * Set only by the start methods and cleared only by the finish methods; while either flag is
     * true, startDrag refuses new pulls.
     */
    private boolean refreshing = false;
    private boolean loading = false;

    // 触发高度、最大拉动高度
    private int triggerHeight;
    private int maxHeight;
    private int touchSlop;

    private float downY;
    // 0 未拖动，1 下拉，2 上拉
    private int dragMode = 0;
    // 大于0 露出头部，小于0 露出底部
    private int offset = 0;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 60dp and 120dp in pixels; at density 2 this is 120px to trigger and 240px at most.
        triggerHeight = DpUtils.dp2px(context, 60);
        maxHeight = DpUtils.dp2px(context, 120);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The containers are created here but added only in onFinishInflate, so this layout must
        // be inflated with its content declared as the first child.
        headerContainer = new FrameLayout(context);
        bottomContainer = new FrameLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the containers are added, so child 0 is the content; the containers come
        // after it and draw on top.
        contentView = getChildAt(0);
        // Both containers start 0px tall; setOffset changes only their heights.
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        addView(bottomContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops offset updates once the view leaves its window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setHeaderView(View view) {
        headerContainer.removeAllViews();
        headerView = view;
        // Bottom gravity shows the header's lower edge first as its container grows down from the
        // top; setBottomView mirrors this with top gravity.
        headerContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerHeight, Gravity.BOTTOM));
    }

    public void setBottomView(View view) {
        bottomContainer.removeAllViews();
        bottomView = view;
        bottomContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerHeight, Gravity.TOP));
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView instanceof PullStateView) {
            ((PullStateView) headerView).onReset();
        }
        animateTo(0);
    }

    public void finishLoadmore() {
        loading = false;
        if (bottomView instanceof PullStateView) {
            ((PullStateView) bottomView).onReset();
        }
        animateTo(0);
    }

    // 同 finishLoadmore
    public void finishLoadMore() {
        finishLoadmore();
    }

    private void startRefresh() {
        // Set before the listener runs, so a listener that finishes synchronously still ends in
        // the cleared, closed state: finishRefreshing cancels this animation.
        refreshing = true;
        // The view settles at exactly triggerHeight, so a longer pull shrinks back to the header's
        // full height and stays there.
        animateTo(triggerHeight);
        if (headerView instanceof PullStateView) {
            ((PullStateView) headerView).onStart();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        loading = true;
        animateTo(-triggerHeight);
        if (bottomView instanceof PullStateView) {
            ((PullStateView) bottomView).onStart();
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    /**
     * 按拉动方向决定是否接管手势
     */
    private boolean startDrag(float y) {
        if (refreshing || loading || contentView == null) {
            return false;
        }
        float dy = y - downY;
        // The first move past touchSlop fixes the direction. With touchSlop 16, dy = 20 while the
        // content can't scroll up gives a pull down; dy = -20 at the bottom gives a pull up. A
        // move within the slop leaves dragMode 0.
        if (dy > touchSlop && enableRefresh && !contentView.canScrollVertically(-1)) {
            dragMode = 1;
        } else if (dy < -touchSlop && enableLoadmore && !contentView.canScrollVertically(1)) {
            dragMode = 2;
        }
        return dragMode != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    // Returning true takes the rest of the gesture from the child; later events go
                    // to onTouchEvent.
                    return startDrag(ev.getY());
                }
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                // Consuming DOWN keeps the gesture coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0 && !startDrag(ev.getY())) {
                    return true;
                }
                // 阻尼：拉动距离的一半
                float pull = Math.min(maxHeight, Math.abs(ev.getY() - downY) / 2);
                if (dragMode == 1) {
                    // Moving back past downY clamps at 0 instead of switching direction; the mode
                    // stays fixed for the whole gesture.
                    setOffset(ev.getY() > downY ? (int) pull : 0);
                    // fraction is offset over triggerHeight, for example 75/120 = 0.625; it
                    // reaches 1 exactly when releasing would start a refresh.
                    if (headerView instanceof PullStateView) {
                        ((PullStateView) headerView).onPull(offset / (float) triggerHeight);
                    }
                } else {
                    setOffset(ev.getY() < downY ? -(int) pull : 0);
                    if (bottomView instanceof PullStateView) {
                        ((PullStateView) bottomView).onPull(-offset / (float) triggerHeight);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL is treated like UP, so a cancelled gesture already past the trigger also
            // starts the work.
            case MotionEvent.ACTION_CANCEL:
                // Any other pull that had started springs back to 0; a gesture that never became a
                // pull changes nothing.
                if (dragMode == 1 && offset >= triggerHeight) {
                    startRefresh();
                } else if (dragMode == 2 && -offset >= triggerHeight) {
                    startLoadMore();
                } else if (dragMode != 0) {
                    animateTo(0);
                }
                dragMode = 0;
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void animateTo(int target) {
        // Cancelling first keeps an earlier animation from overwriting offset while this one runs.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so the view moves from wherever the finger left it, over
        // 200 ms.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(int value) {
        offset = value;
        // Positive values open the header, negative values open the bottom container, and the
        // other stays 0. For example, -90 gives header 0, bottom 90 and content moved up 90px.
        headerContainer.getLayoutParams().height = Math.max(value, 0);
        bottomContainer.getLayoutParams().height = Math.max(-value, 0);
        headerContainer.requestLayout();
        bottomContainer.requestLayout();
        if (contentView != null) {
            contentView.setTranslationY(value);
        }
    }
}
