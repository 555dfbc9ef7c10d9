/*
 * A horizontal progress bar driven by one ObjectAnimator at a time. p() shows the bar and eases
 * its progress from 0 toward 90% of max over three seconds; m() runs it from wherever it reached
 * up to max in 200 ms, then hides it. Each call cancels the previous animation first.
 */
package com.evrolia.gxdd.widget.view.CoolIndicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * 网页加载进度条：p() 页面开始加载，进度缓慢走到 90%；m() 加载完成，走满后隐藏。
 */
public class CoolIndicator extends ProgressBar {

    private ObjectAnimator animator;

    public CoolIndicator(Context context) {
        this(context, null);
    }

    public CoolIndicator(Context context, AttributeSet attrs) {
        // Defaulting to the horizontal style makes this a bar rather than a spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CoolIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
    }

    // 开始
    public void p() {
        cancelAnimator();
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        setProgress(0);
        // With max 100 the target is 90, leaving the last stretch for m() to fill.
        animator = ObjectAnimator.ofInt(this, "progress", 0, getMax() * 9 / 10);
        animator.setDuration(3000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    // 完成
    public void m() {
        cancelAnimator();
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), getMax());
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            // Listeners are dropped before cancel because cancelling fires onAnimationEnd.
            // Otherwise an m() cut short by a new p() would hide the restarted bar.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any running animation so it no longer updates a detached view.
        cancelAnimator();
        super.onDetachedFromWindow();
    }
}
