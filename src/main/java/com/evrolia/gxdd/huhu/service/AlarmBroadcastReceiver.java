/*
 * Receiver that starts PickerService when it gets the daily alarm action; broadcasts with any
 * other action are ignored.
 */
package com.evrolia.gxdd.huhu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrolia.gxdd.base.util.LogUtil;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    public AlarmBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.evrolia.gxdd.sendAlarmEveryday".equals(intent.getAction())) {
          Intent pickIntent = new Intent(context, PickerService.class);
          // startService can throw, for example when the system does not let the app start a
          // background service; the error is logged and the broadcast still finishes normally.
          try {
              context.startService(pickIntent);
          } catch (Exception e){
              LogUtil.logError(e.getMessage());
          }
        }
    }
}
