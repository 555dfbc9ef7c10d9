/*
 * Wraps an Android support-library media session for the playback service. Media buttons and
 * transport controls that reach the session are forwarded to the service's pause, resume, next and
 * previous methods. The constructor builds and activates the session at once, so later
 * updateMetadata and updatePlaybackState calls publish the current item and play state to the
 * system. The session and the playback-state builder are created in setupSession and reused by
 * every later call, and releaseSession detaches the callback before releasing the session. Each
 * public method catches any exception and only logs its message, so failures never reach the
 * caller.
 */
package com.evrolia.gxdd.media;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.service.PlayMusicService;

import java.util.HashMap;

public class MediaSessionController {

    private PlayMusicService service;

    private MediaSessionCompat session;

    /**
     * Kept after setup so updatePlaybackState reuses the same allowed actions and only changes the
     * state.
     */
    private PlaybackStateCompat.Builder playbackStateBuilder;

    /**
     * Each transport command runs the superclass handler first, then delegates to the matching
     * service method.
     */
    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override
        public void onPause() {
            super.onPause();
            service.pausePlayback();
        }
        @Override
        public void onPlay() {
            super.onPlay();
            service.resumePlayback();
        }
        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            service.playNext();
        }
        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            service.playPrevious();
        }
    };

    /**
     * The service doubles as the Context the session is created with.
     */
    public MediaSessionController(PlayMusicService service) {
        this.service = service;
        setupSession();
    }

    /**
     * If setup throws, the exception is only logged; later methods that then touch an unset
     * session fail inside their own try blocks and are logged too.
     */
    public void setupSession() {
        try {
            session = new MediaSessionCompat(service, "MediaSessionManager");
            // Lets the session receive hardware media buttons as well as transport controls.
            session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            // Advertised actions are the play/pause toggle, play, skip to next and skip to
            // previous; stop and seek are not offered.
            playbackStateBuilder = new PlaybackStateCompat.Builder().setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_PLAY);
            // The first state published carries only the actions, until updatePlaybackState sets a
            // real state.
            session.setPlaybackState(playbackStateBuilder.build());
            session.setCallback(callback);
            // Activated after the callback is attached, so commands arriving right away already
            // reach the service.
            session.setActive(true);
        } catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
    }

    public void releaseSession() {
        try {
            // The callback is cleared first so no command reaches the service while the session is
            // being torn down.
            session.setCallback(null);
            session.setActive(false);
            session.release();
        } catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * Expects the keys title, cate_introduction, cate_name and duration; a missing key throws at
     * toString, so the whole update is skipped and only logged.
     */
    public void updateMetadata(HashMap<String, Object> storysItem) {
        try {

            MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, storysItem.get("title").toString());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, storysItem.get("cate_introduction").toString());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, storysItem.get("cate_name").toString());

            long duration=0;
            String durationStr = storysItem.get("duration").toString();
            // Only a value containing a colon is parsed; any other format leaves the duration at
            // 0.
            if(durationStr!=null && durationStr.contains(":")){
                String[] durationStrArr = durationStr.split(":");
                // Read as hours:minutes:seconds in milliseconds, e.g. "01:02:03" gives 1000 *
                // (3600 + 120 + 3) = 3723000; a two-part value such as "02:03" throws at index 2,
                // and no metadata is set.
                duration = 1000 * (Long.parseLong(durationStrArr[0]) * 3600 + Long.parseLong(durationStrArr[1]) * 60 + Long.parseLong(durationStrArr[2]));
            }

            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);

            session.setMetadata(metadataBuilder.build());

        } catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
    }

    public void updatePlaybackState(int state, long position) {
        try {
            // state 2 is reported as paused, any other state as playing
            int playerState;
            if(state==2){
                playerState = PlaybackStateCompat.STATE_PAUSED;
            }else{
                playerState = PlaybackStateCompat.STATE_PLAYING;
            }

            // Speed is fixed at 1.0 and the position is passed through unchanged; the actions set
            // during setup stay on the builder.
            playbackStateBuilder.setState(playerState, position, 1.0f);
            session.setPlaybackState(playbackStateBuilder.build());
        } catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
    }

}
