package com.lanmetix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.lanmetix.AppTestCase;
import com.lanmetix.MainActivity;
import com.lanmetix.utils.LoginManager;

import dev.minibug.iptv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

public class LatestSeenServiceTest extends AppTestCase {

    @Test
    public void alarmWhileTheListIsShownStoresTheAddressThatTheServerSees() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> screen = screen(menu("demo"), R.id.layout_iptv, MainActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        alarms.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Intent started; // analytics may have started its own service first
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!LatestSeenService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(LatestSeenService.class, started).create().get().onHandleIntent(started);
        assertEquals("127.0.0.1", new LoginManager(app).getIPAddress());

        screen.pause();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
