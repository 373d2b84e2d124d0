/*
 * Shows a splash ad inside a caller-supplied container and forwards its lifecycle to an
 * AdCallback. setAdParams and setViews must be called before load, because createSplash passes
 * container, skipView, appId and posId straight to the SplashAD constructor. load goes through
 * loadSplash to createSplash, which signals onAdRequested(1) and then builds the ad.
 */
package app.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.ad.callback.AdCallback;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashAd {

    private SplashAD splashAd;
    private ViewGroup container;
    private View skipView;
    private String appKey;
    private String appSecret;
    private String appId;
    private String posId;

    public void setAdParams(String appKey, String appSecret,
                            String appId, String posId) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appId=appId;
        this.posId=posId;
    }

    /**
     * Both views are only read when load constructs the ad, so changing them later does not affect
     * a splash already built.
     */
    public void setViews(ViewGroup container, View skipView) {
        this.container = container;
        this.skipView = skipView;
    }

    private void loadSplash(final Context activity,
                            final AdCallback callback) {
        createSplash(activity, callback);
    }

    public void load(final Context activity, final AdCallback callback) {
        loadSplash(activity, callback);
    }

    private void createSplash(final Context activity,
                              final AdCallback callback) {
        if (callback != null) {
            callback.onAdRequested(1);
        }
        // The Context must be an Activity, or this cast throws ClassCastException.
        splashAd = new SplashAD(((Activity) activity), container, skipView, appId,posId,new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.i("qq ad", "---onADDismissed---");
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i("qq ad", "---onNoAD---\n" + error.getErrorMsg());
                if (callback != null) {
                    // The error message is prefixed with "qq ad" and no separator, so a message
                    // "x" arrives as "qq adx".
                    callback.onAdFailed("qq ad" + error.getErrorMsg());
                }

            }

            @Override
            public void onADPresent() {
                if (callback != null) {
                    callback.onAdShown();
                }
            }

            @Override
            public void onADClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Countdown ticks are only logged; the callback gets no progress events.
                Log.i("qq ad", "---onADTick---" + millisUntilFinished);
            }

            @Override
            public void onADExposure() {
            }
        },0);
    }

}
