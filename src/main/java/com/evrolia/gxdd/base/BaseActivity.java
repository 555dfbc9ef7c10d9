/*
 * Base activity giving its subclasses shared behavior: a fixed font scale, EventBus registration,
 * tracking in ActivityStack, ButterKnife binding in setContentView, routing an opened push
 * notification on resume, and a camera or gallery avatar picker. The picker runs showPhotoPicker,
 * then request 100 for camera or 101 for gallery, each leading to a crop returned as request 102,
 * whose file goes to the static photoListener. An activity started with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once in onCreate. The dialog holders and the listener
 * are static, so all activities share them.
 */
package com.evrolia.gxdd.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.PhotoPicker;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.dialog.DialogManager;
import com.evrolia.gxdd.dialog.JPushDialog;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.dialog.PlayListDialog;
import com.evrolia.gxdd.dialog.EmptyStub;
import com.evrolia.gxdd.dialog.PopupDialog;
import com.evrolia.gxdd.dialog.RecordManager;
import com.evrolia.gxdd.dialog.settime.SexSelectDialog;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.widget.view.SwipeBackLayout.SwipeBackHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.yangl.swipeback.ui.HorizontalSwipeBackActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class BaseActivity extends HorizontalSwipeBackActivity {
    /**
     * Static fields are shared by every activity in the process; this class sets only
     * photoListener.
     */
    public static LoadingDialog loadingDialog;
    public static DialogManager dialogManager;
    public static JPushDialog pushDialog;
    public static PopupDialog popupDialog;
    public static LoadingDialog progressDialog;
    public static RecordManager recordManager;
    public static PlayListDialog playListDialog;
    public static EmptyStub toastManager;
    public static OnPhotoPickedListener photoListener;
    protected SwipeBackHelper swipeBackHelper;
    // 用作头像位置
    protected static String photoPath = AppDirectories.getInstance().getPhotoPath() + "/icon.jpg";

    /**
     * Crop output read by request 102. Both paths are built when the class loads, which also
     * creates the folders through AppDirectories.
     */
    protected static String croppedPath = AppDirectories.getInstance().getPhotoPath() + "/icon2.jpg";

    @Override
    public Resources getResources() {
        Resources res = super.getResources();    //字体大小不随系统设置变化
        Configuration config = res.getConfiguration();
        // Forcing fontScale to 1 keeps text at the designed size whatever the system setting; the
        // update runs only when the scale differs.
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results stop here, so the resultCode checks in the branches below
        // always hold.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                // The camera photo is first inserted into MediaStore to get a Uri for cropping; if
                // insertImage returns null, Uri.parse throws and the catch swallows it. 102 is the
                // request code handled below.
                String path = MediaStore.Images.Media.insertImage(this.getContentResolver(), photoPath, null, null);
                Uri uri = Uri.parse(path);
                PhotoPicker.cropPhoto(this, uri, croppedPath, 102, 1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // A gallery pick passes its Uri straight to the same crop step.
            PhotoPicker.cropPhoto(this, data.getData(), croppedPath, 102, 1, 1);//裁剪图片
        }
        if (requestCode == 102 && resultCode == RESULT_OK) {
            File file = new File(croppedPath);
            // photoListener is static and set by showPhotoPicker. If code 102 arrives without it
            // being set, the result is dropped.
            if (photoListener != null) {
                photoListener.onPhotoPicked(file);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        swipeBackHelper = new SwipeBackHelper(this);
        Intent intent = getIntent();
        // A launch that only brought the task to the front finishes this new copy before
        // ActivityStack tracks it; EventBus is already registered by then and onDestroy undoes
        // that.
        boolean broughtToFront = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (broughtToFront) {
            finish();
            return;
        }
        ActivityStack.getInstance().addActivity(this);
        // 初始化Fresco
        String first = SpUtil.getPreference(BaseApp.context, "isFirst", "0").toString();
        // 0说明第一次进入
        if (!TextUtils.isEmpty(first) && !first.equals("0")) {
            Fresco.initialize(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first because onPause already unregisters finishing activities; the activity is
        // also removed from ActivityStack's list.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (ActivityStack.activities != null) {
            ActivityStack.activities.remove(this);
        }
        // 释放掉Butterknife的相关引用
        ButterKnife.bind(this).unbind();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 关闭activity，丢弃数据
        if (isFinishing()) {
            // When finishing, the stored intent data for this class name is dropped, and the
            // activity leaves EventBus and ActivityStack before onDestroy.
            IntentStore.remove(getClass().getSimpleName());
            EventBus.getDefault().unregister(this);
            ActivityStack.getInstance().finishActivity(this);
            LogUtil.logWhy("why", "Delete:" + getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取是否点击了推送消息
        boolean push_message = (Boolean) SpUtil.getPreference(this, "ACTION_NOTIFICATION_OPENED", Boolean.FALSE);
        if (push_message) {
            // The flag is reset before routing so one notification is handled on one resume only;
            // the cached JPush JSON is removed after it is read.
            SpUtil.putPreference(this, "ACTION_NOTIFICATION_OPENED", Boolean.FALSE);
            JSONObject pushMsg = BaseApp.cache.getAsJSONObject("JPush");
            BaseApp.cache.remove("JPush");
            AppRouter.handlePushMessage(this, pushMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Payload message) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        try {
            // 设置状态栏
            ScreenUtil.setTransparentStatusBar(this);
            super.setContentView(layoutResID);
            // Failures in status bar setup, inflation or binding are logged, not thrown, leaving
            // the activity without content.
            ButterKnife.bind(this);
        } catch (Exception ex) {
            LogUtil.logError(ex.getMessage());
        }
    }

    /**
     * Stores the listener statically, then offers camera (choice 1, request 100, photo saved to
     * photoPath) or gallery (choice 2, request 101); any other choice does nothing.
     */
    public void showPhotoPicker(OnPhotoPickedListener listener) {
        photoListener = listener;
        new SexSelectDialog(this, "拍照", "从手机相册选择", "取消", new SexSelectDialog.SexCallback() {
            @Override
            public void onSelect(int cmd) {
                if (cmd == 1) {
                    PhotoPicker.takePhoto(BaseActivity.this, 100, photoPath);
                } else if (cmd == 2) {
                    PhotoPicker.pickFromGallery(BaseActivity.this, 101);
                }

            }
        }).show();
    }

    @Override
    public void setContentView(View view) {
        // The View overloads bind ButterKnife too but skip the status bar setup and the error
        // catch.
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }


    /**
     * Receives the cropped avatar file when request 102 succeeds.
     */
    public interface OnPhotoPickedListener {
        void onPhotoPicked(File file);
    }
}//end BaseActivity
