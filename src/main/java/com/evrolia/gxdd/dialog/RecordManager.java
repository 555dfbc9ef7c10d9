/*
 * setShareData and share only store the values. showDialog, or show, builds a ShareHelper with the
 * web-page type shareTypes[0] and hands the stored values over. Nothing is sent until showDialog
 * runs, and calling it again sends the stored values again.
 */
package com.evrolia.gxdd.dialog;

import android.app.Activity;

import com.evrolia.gxdd.base.util.Constants;

/**
 * Share sheet for a link page (the shop, the invite page): the user picks a WeChat chat or
 * Moments and ShareHelper sends the link. The values are (id, kind, mini program id, image url,
 * title, description, thumbnail url, link); the thumbnail stands in when there is no image.
 */
public class RecordManager {
    private Activity activity;

    private String id = "";
    private String ghUsername = "";
    private String imageUrl = "";
    private String title = "";
    private String description = "";
    private String thumbUrl = "";
    private String linkUrl = "";

    public RecordManager(Activity activity) {
        this.activity = activity;
    }

    public void setShareData(String id, String kind, String ghUsername, String imageUrl, String title, String description, String thumbUrl, String linkUrl) {
        this.id = id;
        this.ghUsername = ghUsername;
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.linkUrl = linkUrl;
    }

    public void share(String id, String kind, String ghUsername, String imageUrl, String title, String description, String thumbUrl, String linkUrl) {
        setShareData(id, kind, ghUsername, imageUrl, title, description, thumbUrl, linkUrl);
    }

    public void showDialog() {
        // Example: an empty imageUrl with thumbUrl "t.png" shares "t.png"; a non-empty imageUrl
        // always wins over the thumbnail.
        String image = (imageUrl == null || imageUrl.isEmpty()) ? thumbUrl : imageUrl;
        ShareHelper shareHelper = new ShareHelper(activity);
        // shareTypes[0] is neither the mini program type nor the image type, so ShareHelper sends
        // a web page whose link is linkUrl.
        shareHelper.setShareData(id, Constants.shareTypes[0], ghUsername, image, title, description, linkUrl);
        shareHelper.show();
    }

    public void show() {
        showDialog();
    }
}
