/*
 * A bottom sheet of fixed timer choices, where LABELS and VALUES are parallel arrays read by the
 * same index. setupViews places the window and checks the row that matches the current
 * BaseApp.SET_TIME. A row click writes the matching value, dismisses and notifies the listener.
 * Cancel only dismisses and leaves SET_TIME as it was.
 */
package com.evrolia.gxdd.dialog.settime;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtil;

/**
 * Sleep timer sheet (PlayMusicActivity). A choice is written to BaseApp.SET_TIME the way the
 * player and PlayMusicService read it: -1 no limit; N-1 to stop after N episodes (0 to 9, counted
 * down per episode); 10 or more is minutes. Then onTimeSelected(1) lets the player apply it.
 */
public class SetTimeDialog {

    public static Dialog dialog;

    /**
     * Must keep the same length and order as VALUES, since a clicked position indexes both arrays.
     */
    private static final String[] LABELS = {"不限时", "播完1集", "播完2集", "播完3集", "播完5集", "播完10集",
            "10分钟", "20分钟", "30分钟", "60分钟", "90分钟"};
    /**
     * Episode choices store N-1 and the rest store minutes: "播完3集" at index 3 stores 2, "播完10集"
     * stores 9, and "10分钟" stores 10.
     */
    private static final int[] VALUES = {-1, 0, 1, 2, 4, 9, 10, 20, 30, 60, 90};

    private Context context;
    private OnTimeSelectedListener listener;

    public interface OnTimeSelectedListener {
        void onTimeSelected(int type); // 1:已选择
    }

    public SetTimeDialog(Context context, OnTimeSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setupViews() {
        // Anchored to the bottom at full width, like SexSelectDialog.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(params);

        ListView listView = (ListView) dialog.findViewById(R.id.list_view);
        TextView cancelText = (TextView) dialog.findViewById(R.id.text_cancel);

        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_set_time, R.id.text_title, LABELS));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marks the row whose value equals the current setting. A value absent from VALUES, such
        // as 3 while an episode count runs down, leaves no row checked.
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i] == BaseApp.SET_TIME) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Written before dismiss and the callback, so the listener already sees the new
                // value when onTimeSelected(1) arrives.
                BaseApp.SET_TIME = VALUES[position];
                dismiss();
                listener.onTimeSelected(1);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel writes nothing and never calls the listener, so the player keeps its
                // current timer.
                dismiss();
            }
        });
    }

    public void show() {
        dialog = new Dialog(context, R.style.MyDialog4);
        dialog.setContentView(R.layout.dialog_set_time_layout);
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
