// Stand-in for the ad SDK (not served by any registry): fills every request with a placeholder ad.
package com.qq.e.ads.banner;

import android.app.Activity;

import com.qq.e.comm.PlaceholderAdView;

public class BannerView extends PlaceholderAdView {

    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /**
     * Delivers the placeholder through the listener on the main looper.
     */
    public void loadAD() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADReceiv();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
