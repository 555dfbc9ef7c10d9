/*
 * Checks that the daily alarm broadcast, limited to the app's own package, leads a receiver to
 * start PickerService.
 */
package com.evrolia.gxdd.huhu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;


/** Morning alarm: its broadcast starts PickerService. */
@RunWith(RobolectricTestRunner.class)
public class PickerServiceTest {

    @Test
    public void theAlarmBroadcastStartsPickerService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // getNextStartedService removes each entry, so this empty loop drains the services started
        // while the app came up, leaving the check below only what the broadcast started.
        while (shadowApp.getNextStartedService() != null) {
            // drop what the app's start began
        }
        app.sendBroadcast(new Intent("com.evrolia.gxdd.sendAlarmEveryday").setPackage(app.getPackageName()));
        // Idling runs the receiver before the started services are read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowApp.getNextStartedService();
        assertNotNull(started);
        assertEquals(PickerService.class.getName(), started.getComponent().getClassName());
    }
}
