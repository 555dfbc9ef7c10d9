/*
 * Callbacks PlayMusicPresenter uses to show the player, the story and the playing story.
 */
package com.evrolia.gxdd.view;

import java.util.HashMap;

public interface PlayMusicView {
    void showPlayer();
    void showStory(HashMap<String, Object> story);
    void setPlayingStory(HashMap<String, Object> story);

}
