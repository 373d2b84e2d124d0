package com.android.eyeshield;

import android.content.Context;
import android.view.View;

/**
 * The overlay view EyeService adds to the window; the service sets its colour and alpha.
 */
public class EyehieldView extends View {

    public EyehieldView(Context context) {
        super(context);
    }
}
