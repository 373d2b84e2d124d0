// Stand-in for the ad SDK (not served by any registry): fills every request with a placeholder ad.
package com.qq.e.ads.nativ;

public class ADSize {

    public ADSize(int width, int height) {
    }
}
