/*
 * Keeps a context that must implement OpenPlayerView, since the constructor cast throws otherwise;
 * openPlayer runs an UpgradeChecker upgrade check on that context.
 */
package com.evrolia.gxdd.presenter;

import android.content.Context;

import com.evrolia.gxdd.base.BasePresenter;
import com.evrolia.gxdd.remote.api.UpgradeChecker;
import com.evrolia.gxdd.view.OpenPlayerView;

public class OpenPlayerPresenter extends BasePresenter<OpenPlayerView> {
    private Context context;

    public OpenPlayerPresenter(Context context) {
        this.context = context;
        // context必须实现OpenPlayerView
        OpenPlayerView view = (OpenPlayerView)context;
    }

    public void openPlayer() {
        new UpgradeChecker(this.context).checkUpgrade();
    }

}
