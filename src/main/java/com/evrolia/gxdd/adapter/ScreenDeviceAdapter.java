/*
 * Lists cast target devices in a BaseAdapter and highlights the one held as selected. A tap
 * reports the position and device to the CastInfoListener and then broadcasts the device's name on
 * the same playing action that PlayVideoAdapter uses. The selection is set from outside and only
 * drawn when getView runs.
 */
package com.evrolia.gxdd.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.huhu.activity.cast.CastInfoListener;

import java.util.List;

public class ScreenDeviceAdapter extends BaseAdapter {
    private List<com.hpplay.sdk.source.browse.api.LelinkServiceInfo> devices;
    private com.hpplay.sdk.source.browse.api.LelinkServiceInfo selectedDevice;

    private CastInfoListener listener;

    public com.hpplay.sdk.source.browse.api.LelinkServiceInfo getSelectedDevice() {
        return selectedDevice;
    }

    public void setListener(CastInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Changing the selection redraws nothing by itself; rows pick it up when getView runs again,
     * such as after notifyDataSetChanged.
     */
    public void setSelectedDevice(com.hpplay.sdk.source.browse.api.LelinkServiceInfo selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public ScreenDeviceAdapter(List<com.hpplay.sdk.source.browse.api.LelinkServiceInfo> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the device object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call, and convertView is not reused.
        View retView = LayoutInflater.from(BaseApp.context).inflate(R.layout.play_video_tv_list_item, null);
        TextView devName = (TextView) retView.findViewById(R.id.text_name);
        LinearLayout llToScreen = (LinearLayout) retView.findViewById(R.id.ll_to_screen);
        final com.hpplay.sdk.source.browse.api.LelinkServiceInfo devInfo = devices.get(position);
        if (devInfo == null) {
            return null;
        }
        devName.setText(devInfo.getName());
        // The selected device is matched with equals and gets the light-blue background; every
        // other row gets the white one.
        if (devInfo.equals(getSelectedDevice())) {
            llToScreen.setBackground(BaseApp.context.getResources().getDrawable(R.drawable.light_blue_layout_radio_bg));
        } else {
            llToScreen.setBackground(BaseApp.context.getResources().getDrawable(R.drawable.white_layout_radio_bg));
        }


        retView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap does nothing, and no broadcast is sent either.
                if (listener != null) {
                    LogUtils.print("tp_xuanzeshebei");
                    listener.onCastInfo(position, devInfo);
                    broadcastScreen(devInfo);
                }
            }
        });
        return retView;
    }

    /**
     * 发送开启视频播放广播
     */
    private void broadcastScreen(com.hpplay.sdk.source.browse.api.LelinkServiceInfo info) {
        Intent intent = new Intent();
        intent.setAction("com.evrolia.gxdd.widget.view.play.video.new.playing");
        // Unlike PlayVideoAdapter's broadcast on this action, no currentPosition extra is set
        // here.
        intent.putExtra("toScreenName", info.getName());
        BaseApp.context.sendBroadcast(intent);
    }
}
