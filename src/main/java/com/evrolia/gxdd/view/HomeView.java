/*
 * Single callback HomeFragmentPresenter uses to show a loading state.
 */
package com.evrolia.gxdd.view;

public interface HomeView {
    void showLoading();
}
