package com.android.eyeshield.sunday_alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets the weekly alarm that posts the screen-use report notification on Sunday at 20:00.
 */
public class SundayAlarmScheduler {
    private static SundayAlarmScheduler instance;

    public static synchronized SundayAlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new SundayAlarmScheduler();
        }
        return instance;
    }

    /**
     * Repeats every 7 days from the coming Sunday 20:00 (today's, if that is still ahead). The
     * same PendingIntent each time, so registering again replaces the alarm.
     */
    public void register(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, (Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SundayAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }
}
