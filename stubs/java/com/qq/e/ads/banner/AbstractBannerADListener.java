// Stand-in for the ad SDK (not served by any registry): fills every request with a placeholder ad.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
