package com.android.eyeshield;

/**
 * Theme listener: onDismiss reapplies the theme, onRetry rebuilds the screen in it.
 */
public interface ActionListener {

    void onDismiss();

    void onRetry();
}
