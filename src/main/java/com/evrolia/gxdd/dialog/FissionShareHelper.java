/*
 * show() hands the poster URL to ShareHelper with share type shareTypes[2], so ShareHelper sends
 * it as an image message. No platform is given, so the user chooses a chat or Moments first. The
 * id "0" and the empty strings fill the values an image share does not use.
 */
package com.evrolia.gxdd.dialog;

import android.app.Activity;

import com.evrolia.gxdd.base.util.Constants;

/**
 * Shares the fission poster (an image the web page hands over) to a WeChat chat or Moments, as
 * the user picks.
 */
public class FissionShareHelper {
    private Activity activity;
    private String imageUrl;

    public FissionShareHelper(Activity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    public void show() {
        ShareHelper shareHelper = new ShareHelper(activity);
        shareHelper.setShareData("0", Constants.shareTypes[2], "", imageUrl, "", "", "");
        shareHelper.show();
    }
}
