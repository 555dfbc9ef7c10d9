package com.evrolia.gxdd.view;

/**
 * Implemented by the download screen that DownloadPresenter drives.
 */
public interface DownloadView {
    void onDownloadStarted();
    void setProgress(Integer progress);
    void showLoading();
    void showStory(String str, String str2, String str3);

}
