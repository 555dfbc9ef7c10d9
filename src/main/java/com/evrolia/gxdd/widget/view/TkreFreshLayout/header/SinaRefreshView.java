/*
 * A header row with a spinner and a text line that follows the pull state reported by
 * TwinklingRefreshLayout. onPull switches between the pull and release texts, onStart shows the
 * spinner with the busy text, and onReset hides the spinner and restores the pull text. Subclasses
 * pass in their own three texts.
 */
package com.evrolia.gxdd.widget.view.TkreFreshLayout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrolia.gxdd.widget.view.TkreFreshLayout.TwinklingRefreshLayout;
import com.evrolia.gxdd.widget.view.TkreFreshLayout.util.DpUtils;

/**
 * 下拉刷新头部：转圈 + 提示文字 (the texts for pulling, ready to let go and busy)
 */
public class SinaRefreshView extends LinearLayout implements TwinklingRefreshLayout.PullStateView {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Fixed at construction; the three are never changed afterward.
     */
    private final String pullText;
    private final String releaseText;
    private final String busyText;

    public SinaRefreshView(Context context) {
        // The default texts are for pulling down to refresh.
        this(context, "下拉刷新", "释放刷新", "正在刷新...");
    }

    /**
     * Protected so subclasses such as the load-more footer can supply texts for their own
     * direction.
     */
    protected SinaRefreshView(Context context, String pullText, String releaseText, String busyText) {
        super(context);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.busyText = busyText;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The spinner is 20dp square, with an 8dp gap before the text.
        int size = DpUtils.dp2px(context, 20);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor("#888888"));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DpUtils.dp2px(context, 8);
        addView(textView, textParams);
        // Starts in the idle state: spinner gone, pull text shown.
        onReset();
    }

    @Override
    public void onPull(float fraction) {
        // A fraction of 1 or more means releasing now would start the work; for example, 0.625
        // keeps the pull text and 1.0 shows the release text.
        textView.setText(fraction >= 1f ? releaseText : pullText);
    }

    @Override
    public void onStart() {
        // Called only after release; it stays this way until onReset.
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(busyText);
    }

    @Override
    public void onReset() {
        progressBar.setVisibility(View.GONE);
        textView.setText(pullText);
    }
}
