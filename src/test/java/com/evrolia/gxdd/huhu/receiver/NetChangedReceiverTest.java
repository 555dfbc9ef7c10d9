package com.evrolia.gxdd.huhu.receiver;

import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.openHome;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.started;
import static com.evrolia.gxdd.huhu.fragment.HomeFragmentTest.tap;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.huhu.activity.HomeActivity;
import com.evrolia.gxdd.huhu.activity.PlayMusicActivity;
import com.evrolia.gxdd.huhu.service.PlayMusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Network change: losing the network pauses the story that plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NetChangedReceiverTest {

    @Test
    public void losingTheNetworkPausesPlayback() {
        // the host decodes no media: each data source plays 6 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        HomeActivity home = openHome();
        Intent service;
        while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(PlayMusicService.class.getName())) {
                Robolectric.buildService(PlayMusicService.class, service).create().startCommand(0, 1);
                break;
            }
        }
        tap(home.findViewById(R.id.rv_home), "守株待兔");
        Robolectric.buildActivity(PlayMusicActivity.class, started(PlayMusicActivity.class)).setup();
        Host.waitFor("playing", () -> PlayMusicService.mediaPlayer != null && PlayMusicService.mediaPlayer.isPlaying());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue("paused", !PlayMusicService.mediaPlayer.isPlaying());
    }
}
