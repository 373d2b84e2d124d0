package com.android.eyeshield.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records analytics events in the log; the analytics SDK is only a stand-in here.
 */
public class EventLogger {

    public static void onEvent(Context context, String event) {
        Log.i("EventLogger", event);
    }
}
