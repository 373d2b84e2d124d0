/*
 * Publishes a static instance in onCreate, so getInstance returns null until then. It keeps a
 * duplicate-free list of open activities and creates the EyeTimeStore lazily on first request. It
 * holds theme listeners that notifyThemeChanged visits in the order they were added. Theme
 * activities register as listeners before their base onCreate and unregister in onDestroy.
 */
package com.android.eyeshield;

import android.app.Application;

import com.android.eyeshield.data.EyeTimeStore;
import com.android.eyeshield.util.AppUtils;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for the instance, open activities, screen-use store and theme listeners.
 */
public class EyeApplication extends Application {
    private List<BaseActivity> activities = new ArrayList<>();
    private static EyeApplication instance;
    private EyeTimeStore timeStore = null;
    private boolean nightMode = false;

    private List<ThemeListener> themeListeners;

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Synchronized so two threads calling first at once cannot create two stores; the store is
     * built with this Application.
     */
    public synchronized EyeTimeStore getTimeStore() {
        if (timeStore == null) {
            timeStore = new EyeTimeStore( this);
        }
        return timeStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setInstance( this);
        // The listener list is created after the instance is published; getThemeListeners also
        // creates it lazily if a listener registers earlier.
        this.themeListeners = new ArrayList<ThemeListener>();

        // Analytics are initialised once per process here, using the channel read by
        // AppUtils.getChannel.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", AppUtils.getChannel( this), UMConfigure.DEVICE_TYPE_PHONE, null);

    }

    private void setInstance(EyeApplication app) {
        instance = app;
    }

    public static EyeApplication getInstance() {
        return instance;
    }

    public void addActivity(BaseActivity activity) {
        if (activities != null) {
            // The empty-list branch and the contains check together keep each activity in the list
            // at most once.
            if (activities.size() > 0) {
                if (!activities.contains( activity)) {
                    activities.add( activity);
                }
            }
            else {
                activities.add( activity);
            }
        }
    }

    public void removeActivity(BaseActivity activity) {
        // Removing an activity that is not in the list does nothing.
        if (activities != null && activities.size() > 0 && activities.contains( activity)) {
            activities.remove( activity);
        }
    }

    private List<ThemeListener> getThemeListeners() {
        if (this.themeListeners == null) {
            this.themeListeners = new ArrayList<ThemeListener>();
        }

        return this.themeListeners;
    }

    public void addThemeListener(ThemeListener listener) {
        if (listener != null && !this.getThemeListeners().contains( listener)) {
            this.getThemeListeners().add( listener);
        }
    }

    public void removeThemeListener(ThemeListener listener) {
        if (listener != null && this.getThemeListeners().contains( listener)) {
            this.getThemeListeners().remove( listener);
        }
    }

    /**
     * Each listener reapplies its theme before onThemeChanged. A listener that unregisters itself
     * during this loop throws ConcurrentModificationException.
     */
    public void notifyThemeChanged() {
        for (ThemeListener listener : this.getThemeListeners()) {
            listener.applyTheme();
            listener.onThemeChanged();
        }
    }

}
