/*
 * Creates a refreshing banner ad from the Activity passed to load and reports a received ad by
 * handing the banner view to the callback. setAdParams must run first, because createBanner builds
 * the BannerView from the stored appId and posId. Each load builds a new banner, and destroy
 * releases the latest one.
 */
package app.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.ad.callback.AdCallback;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class BannerAd {

    private BannerView bannerView;
    private boolean adReceived = false;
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

    public void load(Context activity, final AdCallback callback) {
        createBanner(activity, callback);
    }

    private void createBanner(final Context activity, final AdCallback callback) {
        adReceived = false;
        // The Context is cast to Activity, so passing any other Context throws ClassCastException.
        bannerView = new BannerView((Activity) activity, ADSize.BANNER, appId, posId);
        // Reload the banner every 30 seconds
        bannerView.setRefresh(30);
        bannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                // A failed load is only logged; the callback is not told.
                Log.i("QQ Ad", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                adReceived = true;
                if (callback != null) {
                    callback.onAdLoaded(bannerView);
                }
            }
        });
        bannerView.loadAD();
    }

    /**
     * Does nothing if load has never run.
     */
    public void destroy(Context context) {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

}
