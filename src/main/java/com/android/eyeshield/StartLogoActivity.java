/*
 * Shows the logo screen while a splash ad loads into the logo_ad container, with the skip view as
 * its skip control. Whether the ad is closed or fails, the callback calls next(), which opens the
 * main screen or, in ad-only mode, just closes this one.
 */
package com.android.eyeshield;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import app.ad.callback.AdCallback;
import app.ad.loader.SplashAd;

import com.android.eyeshield.fragment.EyeMainActivity;

/**
 * Start screen: the logo with the splash ad, then the main screen. Opened with "show_ad" it only
 * shows the ad and closes.
 */
public class StartLogoActivity extends BaseThemeActivity {

    private boolean showAdOnly = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        // Read before the ad is loaded because next() checks it from the ad callback.
        showAdOnly = getIntent().getBooleanExtra("show_ad", false);

        SplashAd splashAd = new SplashAd();
        splashAd.setAdParams("", "", "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID");
        splashAd.setViews((ViewGroup) findViewById(R.id.logo_ad), findViewById(R.id.skip));
        splashAd.load(this, new AdCallback() {
            @Override
            public void onAdClosed() {
                next();
            }

            @Override
            public void onAdFailed(String error) {
                next();
            }
        });
    }

    /**
     * Unless the activity was opened only to show the ad, the main screen is started; finish()
     * follows in both cases so back does not return to the logo.
     */
    private void next() {
        if (!showAdOnly) {
            startActivity(new Intent(this, EyeMainActivity.class));
        }
        finish();
    }
}
