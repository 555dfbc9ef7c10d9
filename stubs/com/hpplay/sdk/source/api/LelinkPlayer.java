package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Lebo cast SDK's LelinkPlayer (not served): drives a stand-in receiver. A
 * connect succeeds for any receiver the search gave; start plays the data source on the
 * connected receivers; the events reach the listeners on the main thread. While it plays, the
 * receiver reports its position once a second (the stand-in reads no media, so the length it
 * reports is 0, unknown). No network is used.
 */
public class LelinkPlayer {
    // 无连接的接收端或没有播放内容
    private static final int ERROR_NOT_READY = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LelinkServiceInfo> connected = new ArrayList<>();
    private LelinkPlayerInfo dataSource;
    private ILelinkPlayerListener playerListener;
    private IConnectListener connectListener;
    private boolean playing = false;
    // seconds played on the receiver
    private long position;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            position++;
            final long now = position;
            post(new Event() {
                @Override
                public void send(ILelinkPlayerListener l) {
                    l.onPositionUpdate(0, now);
                }
            });
            mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * The context is ignored: this stub opens no connection and uses no service, where the SDK
     * player talks to the receiver over the network.
     */
    public LelinkPlayer(Context context) {
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        this.playerListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        this.connectListener = listener;
    }

    public void setRelevantInfoListener(IRelevantInfoListener listener) {
        // the stand-in receiver has no extra info to report
    }

    /**
     * Any receiver connects at once, with extra always 1 and no way to fail, while the SDK reaches
     * the receiver over the network and can report a failed connect.
     */
    public void connect(final LelinkServiceInfo info) {
        if (!connected.contains(info)) {
            connected.add(info);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onConnect(info, 1);
                }
            }
        });
    }

    public boolean disConnect(final LelinkServiceInfo info) {
        boolean removed = connected.remove(info);
        if (removed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectListener != null) {
                        connectListener.onDisconnect(info, 0, 0);
                    }
                }
            });
        }
        return removed;
    }

    public List<LelinkServiceInfo> getConnectLelinkServiceInfos() {
        return new ArrayList<>(connected);
    }

    public void setDataSource(LelinkPlayerInfo info) {
        this.dataSource = info;
    }

    public void start() {
        if (connected.isEmpty() || dataSource == null) {
            post(new Event() {
                @Override
                public void send(ILelinkPlayerListener l) {
                    l.onError(ERROR_NOT_READY, 0);
                }
            });
            return;
        }
        setPlaying(true);
        position = dataSource.getStartPosition();
        post(new Event() {
            @Override
            public void send(ILelinkPlayerListener l) {
                // Loading and start are sent together here; a receiver driven by the SDK reports
                // them as it loads and then begins playing the media.
                l.onLoading();
                l.onStart();
            }
        });
    }

    public void pause() {
        if (!playing) {
            return;
        }
        setPlaying(false);
        post(new Event() {
            @Override
            public void send(ILelinkPlayerListener l) {
                l.onPause();
            }
        });
    }

    public void resume() {
        if (playing || connected.isEmpty() || dataSource == null) {
            return;
        }
        setPlaying(true);
        post(new Event() {
            @Override
            public void send(ILelinkPlayerListener l) {
                l.onStart();
            }
        });
    }

    public void seekTo(final int position) {
        if (connected.isEmpty() || dataSource == null) {
            return;
        }
        this.position = position;
        post(new Event() {
            @Override
            public void send(ILelinkPlayerListener l) {
                l.onSeekComplete(position);
            }
        });
    }

    public void stop() {
        if (dataSource == null) {
            return;
        }
        setPlaying(false);
        dataSource = null;
        post(new Event() {
            @Override
            public void send(ILelinkPlayerListener l) {
                l.onStop();
            }
        });
    }

    public void release() {
        setPlaying(false);
        dataSource = null;
        connected.clear();
        playerListener = null;
        connectListener = null;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        mainHandler.removeCallbacks(progress);
        if (playing) {
            mainHandler.postDelayed(progress, 1000);
        }
    }

    private interface Event {
        void send(ILelinkPlayerListener l);
    }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    event.send(playerListener);
                }
            }
        });
    }
}
