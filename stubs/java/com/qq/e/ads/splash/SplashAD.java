// Stand-in for the ad SDK (not served by any registry): fills every request with a placeholder ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.PlaceholderAdView;

/**
 * Shows the placeholder in the container at once, then dismisses it when the skip view is tapped
 * or after a three second countdown.
 */
public class SplashAD {

    private static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private long left = SHOW_MILLIS;
    private boolean dismissed = false;

    public SplashAD(Activity activity, final ViewGroup container, View skipView, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        final PlaceholderAdView adView = new PlaceholderAdView(activity);
        if (skipView != null) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                container.addView(adView);
                SplashAD.this.listener.onADPresent();
                SplashAD.this.listener.onADExposure();
                tick();
            }
        });
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        left -= 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
