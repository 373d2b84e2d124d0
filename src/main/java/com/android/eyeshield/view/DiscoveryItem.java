/*
 * Inflates view_discovery_item into itself and keeps its image and two text views. The three
 * setters fill them with an image resource, a title, and a count followed by the articles word.
 */
package com.android.eyeshield.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.eyeshield.R;

/**
 * One entry of the discovery page: a picture with a title and, beside it, an article count.
 */
public class DiscoveryItem extends LinearLayout {

    private ImageView imageView;

    private TextView titleText;

    private TextView titleNumText;

    public DiscoveryItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_discovery_item, this, true);
        imageView = (ImageView) findViewById(R.id.item_image_icon);
        titleText = (TextView) findViewById(R.id.title_discovery);
        titleNumText = (TextView) findViewById(R.id.title_num);
    }

    public void setItemBackground(int resId) {
        imageView.setImageResource(resId);
    }

    public void setItemTitle(String title) {
        titleText.setText(title);
    }

    public void setItemTitleNum(String num) {
        // For num "12", the text becomes "12 " followed by the articles string; a null num shows
        // "null".
        titleNumText.setText(num + " " + getResources().getString(R.string.articles));
    }
}
