/*
 * Holds small static helpers for formatting a seconds count as hours and minutes, copying arrays
 * and testing for ASCII whitespace.
 */
package com.android.eyeshield.util;

import android.content.Context;

import com.android.eyeshield.R;

public class TextUtils {

    public static String formatDuration(Context context, int second) {
        StringBuffer sb = new StringBuffer();
        int hour = 3600;
        // Only values strictly above 3600 use hours: 3725 gives 1 hour 2 minutes, 7200 gives 2
        // hours with the zero minutes omitted, and exactly 3600 gives 60 minutes. Leftover seconds
        // are dropped.
        if (second > hour) {
            sb.append(String.valueOf(second / hour));
            sb.append(context.getResources().getString(R.string.hour));
            int minute = (second % hour) / 60;
            if (minute != 0) {
                sb.append(String.valueOf(minute));
                sb.append(context.getResources().getString(R.string.minute));
            }
        } else {
            sb.append(String.valueOf(second / 60));
            sb.append(context.getResources().getString(R.string.minute));
        }
        return sb.toString();
    }

    public static void copyArray(Object src, int srcPos, Object dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    public static boolean isWhitespace(char c) {
        // Matches only space, tab, carriage return and line feed.
        return c == 32 || c == 9 || c == 13 || c == 10;
    }
}
