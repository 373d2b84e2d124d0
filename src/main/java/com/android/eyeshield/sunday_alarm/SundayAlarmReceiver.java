/*
 * Builds an auto-cancelling notification with the weekly-report title and eye-protection text, and
 * posts it. Tapping it starts UseTimeActivity in a new task. The broadcast that runs onReceive
 * comes from the weekly alarm that SundayAlarmScheduler sets.
 */
package com.android.eyeshield.sunday_alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.eyeshield.R;

/**
 * Posts the weekly screen-use report notification; tapping it opens UseTimeActivity.
 */
public class SundayAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent reportIntent = new Intent(context, UseTimeActivity.class);
        reportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every weekly post,
        // refreshing it instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, reportIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.notify_icon)
                .setContentTitle(context.getResources().getString(R.string.week_use_report))
                .setContentText(context.getResources().getString(R.string.protect_eye))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 111 makes a later week's notification replace an earlier one that is still
        // shown.
        manager.notify(111, notification);
    }
}
