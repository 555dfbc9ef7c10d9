package com.jzvd.myjzvd;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for JiaoZiVideoPlayer's JzvdStd (not served): the standard video view the story page
 * places in its layout (bound as jz_video, never given a video).
 */
public class JzvdStd extends Jzvd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
