package com.yangl.swipeback.ui;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the SwipeBack library's HorizontalSwipeBackActivity (not served): an AppCompatActivity
 * whose touches first go to its SwipeBackLayout, so a sideways drag can close the screen.
 */
public class HorizontalSwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackLayout != null && swipeBackLayout.handleTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
