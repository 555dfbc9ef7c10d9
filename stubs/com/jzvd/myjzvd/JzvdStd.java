package com.jzvd.myjzvd;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for JiaoZiVideoPlayer's JzvdStd (not served): the type of StoryFragment1's jz_video
 * binding; nothing creates StoryFragment1, so no layout holds one.
 */
public class JzvdStd extends Jzvd {

    /**
     * Adds no controls, unlike the library's JzvdStd.
     */
    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
