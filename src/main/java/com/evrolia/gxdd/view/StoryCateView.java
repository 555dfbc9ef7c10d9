/*
 * Callbacks StoryCatePresenter calls in order: show loading, then show stories.
 */
package com.evrolia.gxdd.view;

public interface StoryCateView {
    void showLoading();

    void showStories();
}
