/*
 * Base callback with empty hooks for ad events; subclasses override only the events they need.
 */
package app.ad.callback;

import android.view.View;

public class AdCallback {

    public void onAdClosed() {

    }

    public void onAdRequested(int adType) {

    }

    public void onAdLoaded(View view) {

    }

    public void onAdFailed(String error) {

    }

    public void onAdShown() {

    }

    public void onAdClicked() {

    }

}
