/*
 * Alarm receiver: setAlarm schedules a repeating wake-up broadcast to this receiver, and each
 * broadcast starts LatestSeenService under a wake lock.
 */
package com.lanmetix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Wakes up every few minutes while the list is shown and starts {@link LatestSeenService}.
 */
public class LatestSeenReceiver extends WakefulBroadcastReceiver {
    private static final long INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    private AlarmManager mAlarmManager;
    private PendingIntent mAlarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The wake lock lasts until completeWakefulIntent runs for this intent.
        startWakefulService(context, new Intent(context, LatestSeenService.class));
    }

    public void setAlarm(Context context) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Each call uses the same request code and intent, so repeated calls replace one alarm
        // rather than adding more.
        mAlarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, LatestSeenReceiver.class), 0);
        mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, mAlarmIntent);
    }

    public void cancelAlarm() {
        // Needs setAlarm on this same instance first; until then both fields are null.
        mAlarmManager.cancel(mAlarmIntent);
    }
}
