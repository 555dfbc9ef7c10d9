/*
 * Shows a list of TextHolder items through InteractiveVideoAdapter, with cancel and ok buttons, on
 * the top activity of ActivityStack. Closing through dismiss() also stops and releases the
 * app-wide BaseApp.mMediaPlayer, so any playback ends with the dialog. Both buttons close the
 * dialog first and then report 0 or 1.
 */
package com.evrolia.gxdd.dialog.settime;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.InteractiveVideoAdapter;
import com.evrolia.gxdd.base.result.TextHolder;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.activity.ActivityStack;

import java.util.List;

public class ListSelectDialog {

    public static Dialog dialog;

    private ListCallback callback;
    private List<TextHolder> items;
    private Context context;
    private TextView cancelButton;
    private TextView okButton;

    private InteractiveVideoAdapter adapter;

    private ListView listView;

    public interface ListCallback {
        void onSelect(int index); // 0:取消 1:确认
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Runs only when the static dialog exists. Back press and outside touch close the
            // dialog without passing through here, so playback continues in those cases.
            stopMusic();
        }
    }

    private void setupViews() {

        cancelButton = (TextView) dialog.findViewById(R.id.text_btn_cancel);
        okButton = (TextView) dialog.findViewById(R.id.text_btn_ok);
        listView = (ListView) dialog.findViewById(R.id.list_view);

        adapter = new InteractiveVideoAdapter(this.items, this.context);
        listView.setAdapter(adapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog closes before reporting, the player is already released when
                // the callback runs.
                dismiss();
                callback.onSelect(0);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onSelect(1);
            }
        });

    }

    private void stopMusic() {
        // Nulls the field after release, so a later call from this or any other dialog skips the
        // block instead of touching a released player.
        if (BaseApp.mMediaPlayer != null) {
            try {
                BaseApp.mMediaPlayer.stop();
                BaseApp.mMediaPlayer.release();
                BaseApp.mMediaPlayer = null;
            } catch (Exception e) {
                // If stop() throws, release and the null assignment are skipped, and the field
                // stays set for the next dismiss to try again.
                LogUtil.logError(e.getMessage());
            }
        }
    }

    /**
     * The list is handed to the adapter as given.
     */
    public ListSelectDialog(final List<TextHolder> items, final Context context, final ListCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    public void show() {
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_list_interactive_video_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        try {
            setupViews();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
