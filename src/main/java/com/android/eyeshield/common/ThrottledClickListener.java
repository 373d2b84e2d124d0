package com.android.eyeshield.common;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks coming within the given interval of the last accepted one.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private final long interval;

    private long lastClickTime;

    public ThrottledClickListener(long ms) {
        interval = ms;
        // So the first click always passes.
        lastClickTime = -ms;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= interval) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
