/*
 * Builds a bottom-anchored, full-width dialog that lists stories in a RecyclerView through
 * StoryAdapter, and sets all of it up in the constructor. Also in the constructor,
 * StoryApi.checkShareUnlock is asked whether the share lock should be shown; its answer arrives
 * later and is passed to the adapter. showDialog scrolls the list to PlayMusicService.currentIndex
 * when a story is current, then shows the dialog. The dialog is held in a static field, and
 * dismissDialog unregisters the adapter before closing it.
 */
package com.evrolia.gxdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.adapter.StoryAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.StoryApi;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayListDialog {

    /**
     * Static, so a newer PlayListDialog replaces it, and dismissDialog acts on the latest one.
     */
    public static Dialog dialog;
    private ArrayList<HashMap<String, Object>> storyList;
    private HashMap<String, Object> storyInfo;
    private RecyclerView recyclerView;
    private StoryAdapter adapter;
    private String cateId;
    private boolean enabled = true;
    private LinearLayoutManager layoutManager;

    /**
     * @param context      上下文
     * @param storyList    故事列表
     * @param cateId   专辑ID
     */
    public PlayListDialog(final Context context, ArrayList<HashMap<String, Object>> storyList, HashMap<String, Object> storyInfo, String cateId) {

        this.storyList = storyList;
        this.cateId = cateId;
        this.storyInfo = storyInfo;

        dialog = new Dialog(context, R.style.MyDialog4);
        dialog.setContentView(R.layout.dialog_play_list);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // Bottom gravity, MATCH_PARENT width, WRAP_CONTENT height and zero padding make the dialog
        // sit as a sheet along the bottom edge.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(windowParams);

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_story);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter's play click closes the dialog.
        adapter = new StoryAdapter(this.storyList, storyInfo, new StoryAdapter.PlayClickListener() {
            @Override
            public void onClick() {
                dismissDialog();
            }
        });
        recyclerView.setAdapter(adapter);

        StoryApi api = new StoryApi(context);
        // A key of "1" hides the share lock: enabled becomes false and setShareLockVisible(false)
        // is called. Any other key shows it. On error the adapter is not updated.
        api.checkShareUnlock(cateId, "0", new DataCallback() {
            @Override
            public void onSuccess(Payload response) {
               if(response.getKey().equals("1")){
                   enabled = false;
               }else{
                   enabled = true;
               }
                adapter.setShareLockVisible(enabled);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    public void dismissDialog() {
        if (dialog != null) {
            // adapter is always set by the constructor, so the null check on dialog is enough
            // here.
            adapter.unregister();
            dialog.dismiss();
        }
    }

    public void showDialog() {
        // A null story list means nothing is shown.
        if (storyList == null) return;
        if (PlayMusicService.currentStory != null) {
            // An offset of 0 puts the current story's row at the top of the list.
            layoutManager.scrollToPositionWithOffset(PlayMusicService.currentIndex, 0);
        }
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
