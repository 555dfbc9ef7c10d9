/*
 * Shows a promotional image popup only while the fission_dialog preference is still empty,
 * optionally playing an audio clip while it is open. show builds the Dialog into the shared static
 * field, then showOnce checks the preference: when it is empty, showOnce stores a marker, displays
 * the dialog and fills it through bindData; otherwise it only logs. Tapping the image opens the
 * data's target through AppRouter. The image tap, the close icon and a cancel all go through
 * dismiss, which releases the player before closing.
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.widget.DebugLog;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;

import java.io.IOException;
import java.util.HashMap;

public class FissionDialog {
    public static Dialog dialog;
    private Context context;
    private RoundedImageView titleImage;
    private ImageView closeButton;
    /**
     * Set only when the data carries a non-empty mp3_url; otherwise it stays null, which dismiss
     * checks.
     */
    private MediaPlayer player;

    public FissionDialog(Context context){
        this.context = context;
    }

    //准备完成后播放音频
    private void playAudio(String mp3Url){
        player = new MediaPlayer();

        try{
            player.setDataSource(mp3Url);
            // prepareAsync returns immediately, so playback starts in the listener once
            // preparation finishes; an IOException from setDataSource skips both.
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    private void bindData(final HashMap<String, Object> data){
        // Audio starts before the views are bound, and only for a non-null, non-empty mp3_url.
        if(data.get("mp3_url") != null && !data.get("mp3_url").toString().isEmpty()){
            playAudio(data.get("mp3_url").toString());
        }

        //动态调整view高度
        int width = this.context.getResources().getDimensionPixelSize(R.dimen.x400);

        // show_ratio is width divided by height; for example, if the dimension resolves to 400 px,
        // the default 0.9 gives a height of (int)(400/0.9) = 444. A non-numeric ratio throws
        // NumberFormatException, which showOnce catches.
        String ratio = data.get("show_ratio") == null ? "0.9" : data.get("show_ratio").toString();
        int height = (int)(width/Float.valueOf(ratio));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        titleImage = (RoundedImageView) dialog.findViewById(R.id.img_title);
        titleImage.setLayoutParams(params);
        titleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // A missing image key is passed to Glide as an empty string.
        Glide.with(this.context).load(data.get("image") == null ? "" : data.get("image").toString())
                .placeholder(R.drawable.load_default_icon).crossFade().into(titleImage);

        titleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRouter.openWithThrottle(context, data);
                dismiss();
            }
        });

        closeButton = (ImageView) dialog.findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    //只弹一次弹窗
    private void showOnce(HashMap<String, Object> data){
        String showFrequency = "show";
        // The marker is saved before the dialog is shown, so a failure in show or bindData still
        // counts as the one showing.
        if(AppPreferences.getStringByKey("fission_dialog").isEmpty()) {
            AppPreferences.setValueByKey("fission_dialog", showFrequency);
            try {
                // show runs before bindData, which looks its views up in the dialog's content; an
                // exception in bindData is logged, and the dialog stays open with whatever was
                // bound up to that point.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                bindData(data);
            } catch (Exception e) {
                DebugLog.error(e.getMessage());
            }

            DebugLog.logLong("只弹一次的弹框");
        }else{
            DebugLog.logLong("只弹一次的弹框，不再弹出");
        }
    }

    public void dismiss(){
        if(player != null){
            player.release();
        }

        if(dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(HashMap<String, Object> data){
        dialog = new Dialog(this.context, R.style.MyDialog1);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The back key or a touch outside cancels the dialog, and routing that to dismiss also
        // releases the audio player.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismiss();
            }
        });
        dialog.setContentView(R.layout.dialog_fission);

        showOnce(data);
    }
}
