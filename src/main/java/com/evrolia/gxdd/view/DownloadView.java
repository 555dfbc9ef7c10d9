/*
 * Callbacks DownloadPresenter makes on its context: loading, story summary, episode range,
 * download start.
 */
package com.evrolia.gxdd.view;

public interface DownloadView {
    void onDownloadStarted();
    void showEpisodeRange(Integer startEpisode);
    void showLoading();
    void showStory(String storyNum, String startNum, String endNum);

}
