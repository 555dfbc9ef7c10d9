/*
 * Lists recorded answers for an interactive video, each row showing the user's round avatar and a
 * status image, and plays a row's recording when its text is tapped. Playback goes through the
 * app-wide BaseApp.mMediaPlayer, which playMusic discards and recreates on every tap, so a tap
 * also ends whatever that shared player was doing. selectedPosition links the two halves: a tap
 * sets it and redraws, getView swaps that row's image, and the player's completion listener sets
 * it back to -1.
 */
package com.evrolia.gxdd.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.TextHolder;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;

import java.io.IOException;
import java.util.List;

import com.evrolia.gxdd.base.glide.CircleCrop;
import pl.droidsonroids.gif.GifImageView;

public class InteractiveVideoAdapter extends BaseAdapter{

    private Context context;
    private List<TextHolder> items;
    /**
     * -1 means no row is marked as playing, since no list position is negative.
     */
    private int selectedPosition = -1;

    public InteractiveVideoAdapter(List<TextHolder> items, Context context){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if(null != items)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ItemViewHolder viewHolder;
        // A new view gets its child views looked up once and cached in its tag; a recycled view
        // takes them back from the tag.
        if(null == view){
            viewHolder = new ItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.dialog_list_interactive_video_item,null);
            viewHolder.headIcon = (ImageView) view.findViewById(R.id.img_head_icon);
            viewHolder.answerText = (TextView) view.findViewById(R.id.text_answer_record);
            viewHolder.playGif = (GifImageView) view.findViewById(R.id.img_interactive_video_play_gif);
            view.setTag(viewHolder);
        }else
            viewHolder = (ItemViewHolder) view.getTag();

        // Both branches set the image, so a recycled view never keeps the playing state of the row
        // it showed before.
        if(selectedPosition == position){
            viewHolder.playGif.setImageResource(R.mipmap.interactive_video_question_answer);
        }else{
            viewHolder.playGif.setImageResource(R.mipmap.interactive_video_qa_recording_finish_content_icon);
        }

        // Every row loads the same stored user icon, cropped to a circle, with the default icon
        // shown until it loads.
        Glide.with(context)
            .load(AppPreferences.getIcon())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.load_default_icon)
            .bitmapTransform(new CircleCrop(context))
            .into(viewHolder.headIcon);

        final TextHolder item = items.get(position);
        viewHolder.answerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is marked and redrawn before playback begins, so it shows as playing
                // while the new player is still preparing.
                selectedPosition = position;
                notifyDataSetChanged();

                playMusic(item.getLabel());
            }
        });

        return view;
    }

    /**
     * 播放音乐
     */
    private void playMusic(final String url) {
        LogUtil.logError("initPlayMusic(String url):" + url);
        // A playing player is stopped and released through stopMusic and an idle one is released
        // directly, so the field is null before the new player replaces it.
        if (BaseApp.mMediaPlayer != null) {
            if (BaseApp.mMediaPlayer.isPlaying()) {
                // 如果有播放, 先停止
                stopMusic();
            } else {
                BaseApp.mMediaPlayer.release();
                BaseApp.mMediaPlayer = null;
            }
        }
        BaseApp.mMediaPlayer = new MediaPlayer();
        try {
            // If setDataSource throws IOException, the unprepared player stays in the field, and
            // the next call releases it because it is not playing.
            BaseApp.mMediaPlayer.setDataSource(url);
            BaseApp.mMediaPlayer.prepareAsync();
            BaseApp.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The static field may have been cleared or replaced before preparation
                    // finished.
                    if (mp == BaseApp.mMediaPlayer) {
                        mp.start();
                    }
                }
            });

            BaseApp.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetSelection();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void resetSelection(){
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 停止
     */
    private void stopMusic() {
        // If stop throws, the field is swapped for a fresh player, and the lines after the try
        // release whichever player the field then holds and clear it.
        if (BaseApp.mMediaPlayer != null) {
            try {
                BaseApp.mMediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
                BaseApp.mMediaPlayer = null;
                BaseApp.mMediaPlayer = new MediaPlayer();
                BaseApp.mMediaPlayer.stop();
            }
            BaseApp.mMediaPlayer.release();
            BaseApp.mMediaPlayer = null;
        }
    }

    class ItemViewHolder{
        ImageView headIcon;
        TextView answerText;
        GifImageView playGif;
    }
}
