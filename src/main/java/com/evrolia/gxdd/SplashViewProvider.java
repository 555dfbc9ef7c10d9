package com.evrolia.gxdd;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

/**
 * The splash shown while a mini program starts (UniMpManager): the app icon on white.
 */
public class SplashViewProvider implements IDCUniMPAppSplashView {
    private FrameLayout splashView;

    @Override
    public View getSplashView(Context context, String appid) {
        splashView = new FrameLayout(context);
        splashView.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.mipmap.ic_launcher);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        splashView.addView(icon, lp);
        return splashView;
    }

    @Override
    public void onCloseSplash(ViewGroup rootView) {
        if (rootView != null && splashView != null) {
            rootView.removeView(splashView);
        }
    }
}
