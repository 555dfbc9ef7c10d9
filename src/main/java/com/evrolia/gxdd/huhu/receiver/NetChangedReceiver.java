/*
 * Reacts to connectivity changes and to media-control and package actions, mostly by posting
 * Payload events on the default EventBus for the music playback side. A connectivity change
 * updates networkType on this receiver instance and pauses playback when the connection drops. The
 * actions "play", "last", "next" and "close" become start or pause, previous, next and stop
 * events, and "close" also saves the playback position.
 */
package com.evrolia.gxdd.huhu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.SpUtil;
import com.evrolia.gxdd.huhu.service.PlayMusicService;
import com.evrolia.gxdd.widget.DebugLog;

import org.greenrobot.eventbus.EventBus;

public class NetChangedReceiver extends BroadcastReceiver {//继承自BroadcastReceiver
    /**
     * Last seen connection kind: "WIFI", "MOBILE" or "NULL". Here it only suppresses repeated log
     * lines.
     */
    public String networkType="NULL";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null){
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        ConnectivityManager manager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                        // getActiveNetworkInfo returns null when no network is active, so both a
                        // null result and a network that is not yet connected fall to the else
                        // branch.
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            // Types other than Wi-Fi and mobile, such as Ethernet, leave
                            // networkType unchanged.
                            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                                // 当前WiFi连接可用
                                if (!networkType.equals("WIFI")){
                                    networkType="WIFI";
                                    DebugLog.logLong("当前WiFi连接可用 ");
                                }
                            } else if (activeNetwork.getType() ==ConnectivityManager.TYPE_MOBILE) {
                                if (!networkType.equals("MOBILE")){
                                    networkType="MOBILE";
                                    DebugLog.logLong("当前移动网络连接可用 ");
                                }
                                // 当前移动网络连接可用
                            }
                        } else {
                            // Losing the connection always posts a pause, even when the state was
                            // already "NULL", so repeated disconnect broadcasts send repeated
                            // pauses.
                            networkType="NULL";
                            EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
                            DebugLog.logLong("当前没有网络连接，请确保你已经打开网络");
                            // 当前没有网络连接
                        }
                    }
                    break;
                case "play":
                    // The toggle is chosen from the static player's current state; if no player
                    // exists yet, the action does nothing.
                    if (PlayMusicService.mediaPlayer != null) {
                        if (PlayMusicService.mediaPlayer.isPlaying()) {
                            EventBus.getDefault().post(new Payload("SERVICE_MUSIC_PAUSE"));
                        } else {
                            EventBus.getDefault().post(new Payload("SERVICE_MUSIC_START"));
                        }
                    }
                    /*获取Intent中的play消息，切换播放/暂停。*/
                    break;
                case "last":
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_LAST"));
                    /*获取Intent中的last消息，上一首歌*/
                    break;
                case "next":
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_NEXT"));
                    /*获取Intent中的next消息，播放下一首歌。*/
                    break;
                case "close":
                    EventBus.getDefault().post(new Payload("SERVICE_MUSIC_STOP"));
                    // The position in milliseconds is stored with the current story's "id" as the
                    // preference key. With no story or no player, nothing is saved.
                    if (PlayMusicService.currentStory!=null && PlayMusicService.mediaPlayer!=null) {
                        SpUtil.putPreference(BaseApp.context, PlayMusicService.currentStory.get("id").toString(), PlayMusicService.mediaPlayer.getCurrentPosition());
                    }
                    /*获取Intent中的close消息，停止播放并保存播放进度。*/
                    break;
                case "PlayMusicService":
                    // Starting the service can throw, for example when a background app may not
                    // start services on newer Android; the error is logged and the broadcast is
                    // otherwise ignored.
                    try{
                        Intent mIntent = new Intent(context, PlayMusicService.class);
                        context.startService(mIntent);
                    }catch (Exception e){
                        DebugLog.error(e.getMessage());
                    }
                    break;
                // Package install, replace and remove only write distinct log markers.
                case Intent.ACTION_PACKAGE_ADDED:
                    DebugLog.logLong("1111111111111111111111111111111111111111111");
                    break;
                case Intent.ACTION_PACKAGE_REPLACED:
                    DebugLog.logLong("2222222222222222222222222222222222222222222");
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    DebugLog.logLong("3333333333333333333333333333333333333333333");
                    break;
                default:
                    break;
            }
        }
    }
}
