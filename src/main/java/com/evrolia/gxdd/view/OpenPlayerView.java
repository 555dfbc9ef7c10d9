/*
 * Marker interface that OpenPlayerPresenter requires its context to implement.
 */
package com.evrolia.gxdd.view;

public interface OpenPlayerView {
}
