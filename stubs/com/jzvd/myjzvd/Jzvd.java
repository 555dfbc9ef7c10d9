package com.jzvd.myjzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for JiaoZiVideoPlayer's Jzvd (not served): the base of the video view and its static
 * back-press and release calls. The app only places a JzvdStd in a layout and never gives it a
 * video (no setUp call), so no player is ever open: back is not taken over and there is nothing
 * to release.
 */
public class Jzvd extends FrameLayout {

    /**
     * Builds only the FrameLayout; the library's Jzvd constructors also inflate its player layout.
     */
    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when a full-screen or tiny-window player consumed the back press; none is ever open.
     */
    public static boolean backPress() {
        return false;
    }

    /**
     * Releases the players of all video views; none is ever started.
     */
    public static void releaseAllVideos() {
    }
}
