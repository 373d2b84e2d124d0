/*
 * Requests one native express ad and hands its view to the callback, replacing and destroying any
 * view from an earlier load. Each load builds a new NativeExpressAD, sets muted video autoplay and
 * then requests a single ad. The listener maps no-ad and close events to onAdFailed and onAdClosed
 * and ignores render, click, exposure and overlay events.
 */
package app.ad.loader;

import android.content.Context;
import android.util.Log;

import app.ad.callback.AdCallback;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAd {

    private NativeExpressAD nativeExpressAd;
    private NativeExpressADView expressAdView;

    public void load(final Context activity,
                     final AdCallback callback) {
        // Width 340, height -2 (auto)
        nativeExpressAd = new NativeExpressAD(activity, new ADSize(340, -2),
                "YOUR_GDT_APP_ID","YOUR_GDT_POS_ID"
                , new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("NativeModelAd", "onNoAD:" + adError.getErrorMsg());
                if (callback!=null){
                    callback.onAdFailed(adError.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i("NativeModelAd", "onADLoaded:");
                // A repeat load replaces the previous view, which is destroyed first; this is the
                // only place expressAdView is destroyed.
                if (expressAdView != null) {
                    expressAdView.destroy();
                }
                // loadAD(1) asks for one ad, so only the first list entry is used.
                expressAdView = list.get(0);
                expressAdView.getBoundData().getAdPatternType();
                expressAdView.render();
                // The callback gets the view right after render is called, not after
                // onRenderSuccess, which is empty.
                if (callback != null) {
                    callback.onAdLoaded(expressAdView);
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {

            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                // Closing the ad is forwarded, but the view is kept until the next load destroys
                // it.
                if (callback!=null){
                    callback.onAdClosed();
                }
            }


            @Override
            public void onRenderFail(NativeExpressADView view) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

        });
        nativeExpressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build());
        nativeExpressAd.loadAD(1);
    }
}
