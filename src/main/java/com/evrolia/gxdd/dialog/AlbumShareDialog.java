/*
 * Shows a prompt offering to share an album. When its share button (position 1) is chosen, it asks
 * ShareApi for share content, builds a tracking URL from the reply and the user info, and hands
 * everything to ShareHelper to share from the top activity. The three fields set by the
 * constructor are the only inputs; the Context argument is not kept.
 */
package com.evrolia.gxdd.dialog;

import android.content.Context;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.dialog.settime.ClearListenDialog;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.remote.api.ShareApi;

import java.util.HashMap;

public class AlbumShareDialog {
    private String albumId;
    private String albumName;
    private String shareUrl;

    public AlbumShareDialog(Context context, String albumId, String albumName, String shareUrl) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.shareUrl = shareUrl;
    }

    /**
     * The result arrives asynchronously through the callback. The shareUrl field arrives here as
     * image and is sent as the second argument of getGroupBuyShareContent.
     */
    private void shareAlbum(final String albumId, final String albumName, final String image) {
        ShareApi groupBuyApi = new ShareApi(BaseApp.context);
        groupBuyApi.getGroupBuyShareContent(albumId, image, "", new DataCallback() {
            @Override
            public void onSuccess(Payload data) {
                // The reply's first value must be a map holding url, picture_id, channel_id, type,
                // invite_type, gh_username, image, name and detail. The cast sits outside the try.
                // A missing key makes toString throw inside it, the catch logs it, and nothing is
                // shared.
                HashMap<String, Object> map = (HashMap<String, Object>)data.getValue1();
                ShareHelper shareHelper;
                HashMap<String, Object> userInfo = BaseApp.getUserInfo();
                shareHelper = new ShareHelper(ActivityStack.getInstance().getTopActivity(), albumName);
                try {
                    String url = map.get("url").toString();

                    // Picks the separator so the tracking parameters extend any existing query: a
                    // url ending "/page" gets "?from_sso_id=...", while one ending "/page?a=1"
                    // gets "&from_sso_id=...".
                    String paramsChar = "?";
                    if (url.contains("?")) {
                        paramsChar = "&";
                    }

                    url = url + paramsChar + "from_sso_id=" + userInfo.get("sso_id").toString() + "&picture_id=" + map.get("picture_id").toString() + "&channel_id=" + map.get("channel_id").toString() + "&type=" + map.get("type").toString() + "&invite_type=" + map.get("invite_type").toString() + "&nickname=" + AppPreferences.getNickname();

                    shareHelper.setShareContent(albumId, Constants.shareTypes[0], map.get("gh_username").toString(), map.get("image").toString(), map.get("name").toString(), map.get("detail").toString(), url);
                    // Raised just before share(); nothing in this class resets it.
                    BaseApp.FROM_ALBUM_SHARE_DIALOG = true;
                    shareHelper.share();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }

            // The error is ignored, so a failed request ends silently with no share and no
            // message.
            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    public void showShareDialog() {
        new ClearListenDialog(ActivityStack.getInstance().getTopActivity(), "提示", "分享成功即可解锁\n本专辑全部节目", "", "分享到朋友圈", true, new ClearListenDialog.ClearListenCallback() {
            @Override
            public void onSelect(int position) {
                // Only position 1 acts; any other selection closes the prompt without sharing.
                if (position == 1) {
                    LogUtils.print("mfjs_fxtk");
                    shareAlbum(albumId, albumName, shareUrl);
                }
            }
        }).show();
    }
}
