/*
 * A WebView that applies one fixed settings profile from both constructors. It measures to the
 * tallest height its parent allows, and it passes touches to WebView handling while reporting them
 * as unconsumed.
 */
package com.evrolia.gxdd.widget.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrolia.gxdd.widget.DebugLog;

public class CustomWebView extends WebView {
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSettings();
    }
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }
    private void configureSettings(){
        // setMixedContentMode exists only from API 21, hence the version check; older devices keep
        // their default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // This replaces the whole user agent string, so pages see this fixed value instead of the
        // browser's default.
        getSettings().setUserAgentString("android_huhu");
        getSettings().setTextZoom(100);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setDatabaseEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setAllowFileAccess(true);
        getSettings().setDomStorageEnabled(true);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode. With AT_MOST the WebView can measure to its full content height,
        // which suits placing it inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    // 先交给WebView处理，但不消费事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DebugLog.info("touchevent", "touchevent"+super.onTouchEvent(event));
        return false;
    }
}
