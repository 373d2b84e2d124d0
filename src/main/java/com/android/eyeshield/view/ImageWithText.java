/*
 * Lays out vertically, centred horizontally, and inflates view_image_with_text into itself. It
 * keeps the icon and the label so that callers can set both together or only the icon.
 */
package com.android.eyeshield.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.eyeshield.R;

/**
 * An icon above its label (layout view_image_with_text).
 */
public class ImageWithText extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    public ImageWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Orientation and gravity are set before inflation, so the children that inflate attaches
        // stack vertically and are centred.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_image_with_text, this, true);
        imageView = (ImageView) findViewById(R.id.item_image_icon);
        textView = (TextView) findViewById(R.id.item_text_name);
    }

    public void setIconAndText(int resId, String text) {
        imageView.setImageResource(resId);
        textView.setText(text);
    }

    /**
     * Changes only the icon and leaves the label as it was.
     */
    public void setImageView(int resId) {
        imageView.setImageResource(resId);
    }
}
