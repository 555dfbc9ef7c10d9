/*
 * Lists sound effects and plays the tapped row's mp3 URL through a single MediaPlayer owned by the
 * adapter. playingPosition records the playing row, and convert uses it to choose the stop or play
 * icon and the highlight. Tapping the playing row again releases the player and clears the
 * position. Tapping another row releases the old player and prepares a new one. Playback restarts
 * on completion, so an effect loops until it is stopped. pauseOrResume and stopPlayback let the
 * owning screen pause, resume or end playback.
 */
package com.evrolia.gxdd.adapter;

import android.media.MediaPlayer;
import android.view.View;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.RecyclerAdapter.BaseRecyclerAdapter;
import com.evrolia.gxdd.base.RecyclerAdapter.RecyclerViewHolder;
import com.evrolia.gxdd.base.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 录制故事--选择音效列表
 */
public class RecordMusicAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerViewHolder> {

    private MediaPlayer player;
    /**
     * -1 means no row is playing.
     */
    private int playingPosition = -1;
    /**
     * Changed only by pauseOrResume, so a resume happens only after a pause made there.
     */
    private boolean paused = false;

    public RecordMusicAdapter(ArrayList<HashMap<String, Object>> data) {
        super(R.layout.common_record_music_item, data);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, HashMap<String, Object> item, int position) {
        if (item == null) {
            return;
        }

        holder.setImageUrl(R.id.img_title, item.get("image") == null ? "" : item.get("image").toString(), R.mipmap.default_user_icon, 100);
        holder.setText2(R.id.text_title, item.get("name") == null ? "" : item.get("name").toString());

        String url = item.get("mp3") == null ? "" : item.get("mp3").toString();


        // Recycled rows are reset to the play icon unless they are the playing position.
        if (this.playingPosition == position) {
            holder.setImageResource2(R.id.img_play, R.mipmap.common_record_bg_music_stop);

            holder.setVisible(R.id.view_blue_circle_bg, true);
        } else {
            holder.setImageResource2(R.id.img_play, R.mipmap.common_record_bg_music_play);
            holder.setVisible(R.id.view_blue_circle_bg, false);
        }

        //播放音效
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty URLs containing "http" are played; others are ignored with no
                // feedback. notifyDataSetChanged redraws every row so the old row loses its
                // highlight.
                if (!url.isEmpty() && url.contains("http")) {
                    //播放音效
                    playUrl(url, position);
                    notifyDataSetChanged();
                }
            }
        });
    }


    private void playUrl(final String url, final int position) {
        try {
            // A second tap on the same row stops playback instead of restarting it.
            if (this.player != null && this.playingPosition == position) {
                this.playingPosition = -1;
                this.player.release();
            } else {
                if (this.player != null) {
                    this.player.release();
                }
                // Set before preparation, so the row shows as playing while the audio is still
                // loading.
                this.playingPosition = position;
                this.player = new MediaPlayer();
                this.player.setDataSource(url);
                this.player.prepareAsync();
                this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback begins only once the asynchronous preparation completes.
                        RecordMusicAdapter.this.player.start();
                    }
                });
                this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Restarting on completion makes the effect loop.
                        mp.start();
                    }
                });
            }
        } catch (IOException e) {
            // Only IOException is caught here. By this point playingPosition has already been
            // changed.
            LogUtil.logError(e.getMessage());
        }
    }

    //暂停和恢复
    public void pauseOrResume(boolean pause) {
        if (this.player != null && this.playingPosition != -1) {
            // Pauses only a player that is actually playing and not already paused. Resumes only
            // when this method made the pause.
            if (this.player.isPlaying() && !this.paused && pause) {
                this.player.pause();
                this.paused = true;
            } else if (this.paused && !pause) {
                this.player.start();
                this.paused = false;
            }
        }
    }

    //停止播放
    public void stopPlayback() {
        // Clears the highlight and redraws before the null check, so the rows update even when no
        // player exists.
        this.playingPosition = -1;
        notifyDataSetChanged();
        try {
            if (this.player == null) {
                return;
            }
            this.player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
