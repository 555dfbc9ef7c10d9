package com.yangl.swipeback.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the SwipeBack library's SwipeBackLayout (not served). Nothing puts it into a view
 * tree: it drags the activity's content view sideways and finishes the activity when the drag is
 * released past the anchor. Orientation 1 drags from the left, 2 from the right.
 */
public class SwipeBackLayout {

    public interface OnSwipeBackListener {
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private final Activity activity;
    private boolean swipeGestureEnable = false;
    // 0..1: the higher, the shorter the drag that closes the screen
    private float swipeSensitivity = 0.5f;
    private int swipeScrimColor = Color.argb(150, 0, 0, 0);
    // 松手后滑出或滑回的时长(毫秒)
    private int swipeSpeed = 250;
    private boolean swipeFromEdge = true;
    private int swipeOrientation = 1;
    private OnSwipeBackListener listener;

    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;
    private float offset;
    private Drawable decorBackground;

    SwipeBackLayout(Activity activity) {
        this.activity = activity;
    }

    public void setSwipeGestureEnable(boolean enable) {
        this.swipeGestureEnable = enable;
    }

    public void setSwipeSensitivity(float sensitivity) {
        this.swipeSensitivity = Math.max(0f, Math.min(1f, sensitivity));
    }

    public void setSwipeScrimColor(int color) {
        this.swipeScrimColor = color;
    }

    public void setSwipeSpeed(int speed) {
        this.swipeSpeed = speed;
    }

    public void setSwipeFromEdge(boolean fromEdge) {
        this.swipeFromEdge = fromEdge;
    }

    public void setSwipeOrientation(int orientation) {
        this.swipeOrientation = orientation;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    private int direction() {
        return swipeOrientation == 2 ? -1 : 1;
    }

    /**
     * Returns true while a drag owns the touch stream.
     */
    boolean handleTouch(MotionEvent ev) {
        if (!swipeGestureEnable) {
            return false;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content == null || content.getWidth() == 0) {
            return false;
        }
        int width = content.getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                float edge = 20 * activity.getResources().getDisplayMetrics().density;
                tracking = !swipeFromEdge || (direction() > 0 ? downX < edge : downX > width - edge);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = (ev.getRawX() - downX) * direction();
                float dy = Math.abs(ev.getRawY() - downY);
                if (!dragging && tracking) {
                    int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                    if (dx > slop && dx > dy) {
                        dragging = true;
                        decorBackground = activity.getWindow().getDecorView().getBackground();
                        // 子控件收到取消,不再处理这次触摸
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        content.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (dy > slop) {
                        tracking = false;
                    }
                }
                if (dragging) {
                    moveTo(content, Math.max(0f, Math.min(dx, width)), width);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (!dragging) {
                    return false;
                }
                dragging = false;
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= anchor(width);
                settle(content, close ? width : 0, width, close);
                return true;
            default:
                return dragging;
        }
    }

    private float anchor(int width) {
        return Math.max(1f, width * (1f - swipeSensitivity));
    }

    private void moveTo(View content, float position, int width) {
        offset = position;
        content.setTranslationX(position * direction());
        float fractionScreen = position / width;
        // 内容滑开时背后显示遮罩,越往外越淡
        int alpha = (int) (Color.alpha(swipeScrimColor) * (1f - fractionScreen));
        activity.getWindow().getDecorView().setBackgroundColor((swipeScrimColor & 0x00ffffff) | (alpha << 24));
        if (listener != null) {
            listener.onViewPositionChanged(Math.min(1f, position / anchor(width)), fractionScreen);
        }
    }

    private void settle(final View content, final float target, final int width, final boolean close) {
        content.animate().translationX(target * direction()).setDuration(swipeSpeed)
                .setUpdateListener(animation -> moveTo(content, Math.abs(content.getTranslationX()), width))
                .withEndAction(() -> {
                    content.animate().setUpdateListener(null);
                    if (close) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    } else {
                        activity.getWindow().getDecorView().setBackground(decorBackground);
                    }
                }).start();
    }
}
