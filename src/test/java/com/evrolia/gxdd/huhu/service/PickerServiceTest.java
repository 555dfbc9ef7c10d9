package com.evrolia.gxdd.huhu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Morning alarm: its broadcast starts PickerService, whose minute poll is gated by the set days and time. */
@RunWith(RobolectricTestRunner.class)
public class PickerServiceTest {

    @Test
    public void theAlarmBroadcastStartsPickerService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        while (shadowApp.getNextStartedService() != null) {
            // drop what the app's start began
        }
        app.sendBroadcast(new Intent("com.evrolia.gxdd.sendAlarmEveryday").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        Intent started = shadowApp.getNextStartedService();
        assertNotNull(started);
        assertEquals(PickerService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void nothingPlaysOffTheSetDayOrMinute() {
        // the settings as the app stores them (no screen of the first commit sets them)
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // 0 = Monday
        Map<String, Object> week = new HashMap<>();
        week.put("" + today, false);
        week.put("" + (today + 1) % 7, true);
        SpUtil.putPreference(BaseApp.context, "morning_call_music_open", true);
        SpUtil.putPreference(BaseApp.context, "morning_call_week_list", JSON.toJSONString(week));
        SpUtil.putPreference(BaseApp.context, "morning_call_time", new SimpleDateFormat("HH:mm").format(new Date()));

        ServiceController<PickerService> service = Robolectric.buildService(PickerService.class).create();
        ShadowLooper.idleMainLooper();
        assertTrue(ReflectionHelpers.<Boolean>getField(service.get(), "scheduled"));
        assertNull(ReflectionHelpers.getField(service.get(), "mediaPlayer"));

        // today on, but the set minute is half an hour away
        week.put("" + today, true);
        SpUtil.putPreference(BaseApp.context, "morning_call_week_list", JSON.toJSONString(week));
        SpUtil.putPreference(BaseApp.context, "morning_call_time",
                new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 30 * 60_000L)));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertNull(ReflectionHelpers.getField(service.get(), "mediaPlayer"));
    }
}
