/*
 * Tracks the item at adapter position 0 as a header. On every scroll it measures how much of that
 * item is still on screen and reports it both as a fraction of the item's first measured height
 * and in pixels. In scroll mode 1, the touch handler also stretches the item while the list is at
 * its top: its layout height grows by half the finger's travel, up to maxScale times the original,
 * and it animates back on release. The original height is captured once, the first time the item
 * is seen, and the scroll report, the stretch and the rebound all share it.
 */
package com.evrolia.gxdd.huhu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 第 0 行是头图的列表。滚动时报告头图露出的比例和高度；
 * scrollMode 为 1 时，列表在顶部继续下拉会拉高头图（最多 maxScale 倍），松手回弹。
 */
public class WeRecycleView extends RecyclerView {

    public interface OnHeadExpandListener {
        // 头图露出高度 / 原高度
        void onExpandRatio(float ratio);

        // 头图是否被拉高
        void onExpandState(boolean isExpand);
    }

    public interface PositionListener {
        // 头图当前露出的高度(px)
        void onPosition(int y);
    }

    /**
     * Only 1 turns on the pull-to-stretch handling in onTouchEvent; any other value passes touches
     * straight to RecyclerView.
     */
    private int scrollMode = 0;
    /**
     * Upper bound on the stretched height, as a multiple of the original. At the default of 1 the
     * clamp in onTouchEvent leaves the height unchanged, so stretching needs a larger value.
     */
    private float maxScale = 1f;
    private OnHeadExpandListener onHeadExpandListener;
    private PositionListener positionListener;

    /**
     * Reassigned on each move. setHeadHeight and restoreHead act on this stored view rather than
     * looking the item up again.
     */
    private View headView;
    /**
     * Zero means not yet known. It is read from the first laid-out head and then kept, so later
     * height changes never alter it.
     */
    private int headOriginHeight = 0;
    /**
     * -1 marks that no gesture is in progress. A move without a prior down uses its own y, which
     * gives a zero first delta.
     */
    private float lastY = -1;
    /**
     * True while the head is taller than its original height. It flips only inside setHeadHeight,
     * so onExpandState fires once per change.
     */
    private boolean expanded = false;

    public WeRecycleView(Context context) {
        this(context, null);
    }

    public WeRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOnHeadExpandListener(OnHeadExpandListener listener) {
        onHeadExpandListener = listener;
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    // 第 0 行在屏幕上时返回它
    private View findHeadView() {
        // Returns null when position 0 is scrolled off screen or not yet laid out, because the
        // holder lookup only covers attached items.
        ViewHolder holder = findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        reportHead();
    }

    private void reportHead() {
        View head = findHeadView();
        // A head with zero height (not yet laid out) leaves the original height unknown, and
        // nothing is reported until a real height is seen.
        if (head != null && headOriginHeight == 0) {
            headOriginHeight = head.getHeight();
        }
        if (headOriginHeight == 0) {
            return;
        }
        // The head's bottom edge gives how much of it remains visible; once it scrolls off, the
        // holder is gone and the report is 0. Example: original 600px, scrolled up 200px, bottom
        // 400 gives ratio 0.67 and position 400.
        int visible = head == null ? 0 : Math.max(0, head.getBottom());
        if (onHeadExpandListener != null) {
            onHeadExpandListener.onExpandRatio(visible / (float) headOriginHeight);
        }
        if (positionListener != null) {
            positionListener.onPosition(visible);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (scrollMode != 1) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = e.getY();
                }
                float dy = e.getY() - lastY;
                lastY = e.getY();
                headView = findHeadView();
                // Stretching applies only when the list cannot scroll further up and the head's
                // top is at or below the list's top, that is, when the head is fully shown.
                if (headView != null && !canScrollVertically(-1) && headView.getTop() >= 0) {
                    if (headOriginHeight == 0) {
                        headOriginHeight = headView.getHeight();
                    }
                    // A positive layout height means an earlier stretch set it. Otherwise
                    // (MATCH_PARENT and WRAP_CONTENT are both negative) the original height is the
                    // base.
                    int current = headView.getLayoutParams().height > 0 ? headView.getLayoutParams().height : headOriginHeight;
                    // 下拉拉高头图，已拉高时上推先收回
                    if (dy > 0 || current > headOriginHeight) {
                        // Applies half the finger travel and clamps the result between the
                        // original and the original times maxScale. Example: original 400,
                        // maxScale 1.5, current 500, finger down 80px gives max(400, min(600,
                        // 540)) = 540.
                        int height = (int) Math.max(headOriginHeight, Math.min(headOriginHeight * maxScale, current + dy / 2));
                        setHeadHeight(height);
                        // Consuming the move keeps RecyclerView from scrolling the list while the
                        // head is being stretched or shrunk.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Only a stretched head is animated back; an unstretched release is handled like a
                // normal RecyclerView touch.
                if (expanded) {
                    restoreHead();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void setHeadHeight(int height) {
        if (headView == null) {
            return;
        }
        ViewGroup.LayoutParams params = headView.getLayoutParams();
        params.height = height;
        headView.setLayoutParams(params);
        // Compares against the original height, so the rebound's last frame, at exactly that
        // height, reports false.
        boolean isExpand = height > headOriginHeight;
        if (isExpand != expanded) {
            expanded = isExpand;
            if (onHeadExpandListener != null) {
                onHeadExpandListener.onExpandState(isExpand);
            }
        }
        // The ratio here exceeds 1 while stretched, and the position reported is the full height
        // rather than the visible part that reportHead sends.
        if (onHeadExpandListener != null) {
            onHeadExpandListener.onExpandRatio(height / (float) headOriginHeight);
        }
        if (positionListener != null) {
            positionListener.onPosition(height);
        }
    }

    // 松手回弹到原高度
    private void restoreHead() {
        if (headView == null) {
            return;
        }
        // Animates from the stretched layout height to the original over 200 ms. Each frame goes
        // through setHeadHeight, so listeners see every step and the last frame clears the
        // expanded state.
        ValueAnimator animator = ValueAnimator.ofInt(headView.getLayoutParams().height, headOriginHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeadHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
