/*
 * Callback that receives a cast event together with its session id.
 */
package com.evrolia.gxdd.huhu.activity.cast;

public interface CastEventListener {

    void onEvent(int sessionID, CastEvent event);

}
