/*
 * Declares the playback calls and the prepared and completion callbacks that the player
 * implementations share.
 */
package tv.danmaku.ijk.media.player;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's IMediaPlayer (not served): the player calls and listeners the app uses.
 */
public interface IMediaPlayer {
    void setDataSource(String path) throws IOException;

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void seekTo(long msec) throws IllegalStateException;

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void reset();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
