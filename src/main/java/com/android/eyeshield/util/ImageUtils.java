package com.android.eyeshield.util;

import android.graphics.Bitmap;

public class ImageUtils {

    // Returns the bitmap scaled to the given width and height, with filtering.
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
