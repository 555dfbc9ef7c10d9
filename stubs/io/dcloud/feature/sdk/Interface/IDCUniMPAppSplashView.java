package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the UniMP SDK's IDCUniMPAppSplashView (not served): the splash a host shows while
 * a mini program starts.
 */
public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appid);

    void onCloseSplash(ViewGroup rootView);
}
