/*
 * Holds splash-ad display settings with their defaults; all are read through getters and only
 * targetActivity has a setter. It is Serializable so it can be passed through Java serialization,
 * such as Intent extras.
 */
package com.evrolia.gxdd.base.config;

import android.app.Activity;

import com.evrolia.gxdd.base.ad.style.AdStyle;

import java.io.Serializable;

public class AdConfig implements Serializable {


    public int getSplashType() {
        return splashType;
    }


    /**
     * Returns null by default; this class has no setter for it.
     */
    public Class<? extends Activity> getLaunchActivity() {
        return launchActivity;
    }

    /**
     * Returns null by default; assigning the result to an int unboxes it and throws
     * NullPointerException.
     */
    public Integer getInterval() {
        return interval;
    }

    public AdStyle getStyle() {
        return style;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * null unless setTargetActivity was called.
     */
    public Class<? extends Activity> getTargetActivity() {
        return targetActivity;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isAutoJump() {
        return autoJump;
    }

    public boolean isShowSkip() {
        return showSkip;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public boolean isForceShow() {
        return forceShow;
    }


    public void setTargetActivity(Class<? extends Activity> targetActivity) {
        this.targetActivity = targetActivity;
    }

    private int splashType = 1; //广告类型
    private boolean showLogo = true; //是否显示logo
    private boolean showSkip = true;//是否显示跳过
    private boolean showTip = true; //是否显示广告描述
    private boolean autoJump = true;
    private boolean forceShow = false;
    private int duration = 3000;//广告显示时间
    private Integer interval = null;
    private Class<? extends Activity> launchActivity = null;
    private Class<? extends Activity> targetActivity = null;//跳转目标Activity

    private AdStyle style = null;
}
