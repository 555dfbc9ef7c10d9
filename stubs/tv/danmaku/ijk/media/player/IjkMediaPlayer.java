/*
 * Wraps one platform player. Its prepared callback sets a flag that gates start, pause, seeking
 * and position queries. Release sets a second flag, so later surface, reset and isPlaying calls no
 * longer touch the released player.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (not served): hands playback on to the platform's
 * android.media.MediaPlayer. Like ijkplayer, calls made in a state where the platform player
 * would refuse them (pause before prepared, positions while preparing) do nothing or return 0.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared = false;
    private boolean released = false;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
    }

    /**
     * The native libraries of ijkplayer: the platform player needs none.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /**
     * Native profiling of ijkplayer: there is no native part to profile.
     */
    public static void native_profileBegin(String libName) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setSurface(Surface surface) {
        if (!released) {
            player.setSurface(surface);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (prepared) {
            // The position reaches the platform player as an int of milliseconds, unlike
            // ijkplayer, whose seek takes the long value as is.
            player.seekTo((int) msec);
        }
    }

    @Override
    public boolean isPlaying() {
        if (released) {
            return false;
        }
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public void reset() {
        prepared = false;
        if (!released) {
            player.reset();
        }
    }

    @Override
    public void release() {
        prepared = false;
        if (!released) {
            released = true;
            player.release();
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }
}
