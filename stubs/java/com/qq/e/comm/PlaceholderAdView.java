// Stand-in for the ad SDK (not served by any registry): fills every request with a placeholder ad.
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A blank coloured view with the word "Ad": the placeholder every ad request is filled with.
 */
public class PlaceholderAdView extends FrameLayout {

    public PlaceholderAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x5B, 0x8D, 0xD6));
        setMinimumHeight(150);
        TextView word = new TextView(context);
        word.setText("Ad");
        word.setTextColor(Color.WHITE);
        addView(word, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
