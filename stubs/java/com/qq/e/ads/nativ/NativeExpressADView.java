// Stand-in for the ad SDK (not served by any registry): fills every request with a placeholder ad.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.PlaceholderAdView;

public class NativeExpressADView extends PlaceholderAdView {

    /** What the ad shows; the placeholder is a plain picture ad (pattern 1). */
    public static class BoundData {

        public int getAdPatternType() {
            return 1;
        }
    }

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public BoundData getBoundData() {
        return new BoundData();
    }

    public void render() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
