/*
 * Reports whether the user currently allows this app's notifications, using the support library
 * compatibility check.
 */
package com.android.eyeshield.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtils {
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
