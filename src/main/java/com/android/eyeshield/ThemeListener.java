package com.android.eyeshield;

/**
 * Theme listener: applyTheme reapplies the theme, onThemeChanged rebuilds the screen in it.
 */
public interface ThemeListener {

    void applyTheme();

    void onThemeChanged();
}
