/*
 * Activity base with a nightMode flag and empty theme and ready hooks for subclasses.
 */
package com.android.eyeshield;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    protected boolean nightMode = false;

    public void onThemeChanged() {

    }

    public void onBaseReady() {

    }
}
