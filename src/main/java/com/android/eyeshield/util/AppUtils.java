/*
 * Wraps one private SharedPreferences file, eye_shield, for string and int settings, and adds
 * stateless helpers for the status bar, screen, network, overlay permission, system brightness and
 * text colouring. The put/get pair picks int or string storage from the runtime type of the value
 * or of the default. A key must therefore be read with a default of the same type it was written
 * with. The flag readers compare stored strings with "on", "off" or "dark", each with its own
 * fallback.
 */
package com.android.eyeshield.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.android.eyeshield.R;

/**
 * Settings kept in SharedPreferences, and small device helpers.
 */
public class AppUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("eye_shield", Context.MODE_PRIVATE);
    }

    public static void saveSetting(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Stores an Integer as an int and any other value as its string.
     */
    public static void put(Context context, String key, Object value) {
        if (value instanceof Integer) {
            getPreferences(context).edit().putInt(key, (Integer) value).apply();
        } else {
            // Every non-Integer value, Long and Boolean included, goes through String.valueOf, so
            // null is stored as the string "null".
            saveSetting(context, key, String.valueOf(value));
        }
    }

    /**
     * Reads the value with the type of the default: Integer or String.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return getPreferences(context).getInt(key, (Integer) defaultValue);
        }
        // A String default also goes through String.valueOf, so a null default yields "null", not
        // null.
        return getPreferences(context).getString(key, String.valueOf(defaultValue));
    }

    /**
     * theme_mode is "dark" or "light"; light until the user switches.
     */
    public static boolean isNightMode(Context context) {
        return "dark".equals(getPreferences(context).getString("theme_mode", "light"));
    }

    public static boolean isLightTheme(Context context) {
        return !isNightMode(context);
    }

    public static boolean isNotifyEnabled(Context context) {
        // Only an explicit "off" disables notifications; a missing key or any other string counts
        // as enabled.
        return !"off".equals(getPreferences(context).getString("IS_OPEN_NOTIFY", "on"));
    }

    public static boolean isEnabled(Context context) {
        // The opposite default applies here: protection is on only when the stored string is
        // exactly "on".
        return "on".equals(getPreferences(context).getString("IS_OPEN_EYE_PROTECT", "off"));
    }

    public static boolean hasSavedBottomHeight(Context context) {
        return getPreferences(context).contains("bottom_height");
    }

    public static int getSavedBottomHeight(Context context) {
        // bottom_height must have been written as an Integer through put; the cast unboxes the int
        // read with default 0.
        return (Integer) get(context, "bottom_height", 0);
    }

    public static String getChannel(Context context) {
        try {
            String channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            // Any failure, such as absent meta-data leaving metaData null, gives the empty string
            // instead of an exception.
            return channel == null ? "" : channel;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppTitle(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    public static String getNotifyImageTitle(Context context) {
        return context.getResources().getString(R.string.protect_eye);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimension is absent, and the result is then 0
        // pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasOverlayPermission(Context context) {
        // Before Android M, drawing overlays needs no runtime grant, so the check passes there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static int getScreenBrightness(Context context) {
        // 125 is returned when the system brightness setting has never been written.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static void setScreenBrightness(int brightness, Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public static int getBrightnessMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Colours the first occurrence of part in the view's text.
     */
    public static void setLinkText(TextView view, String part, int color) {
        String text = view.getText().toString();
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(part);
        // When part does not occur, the text is set back with no span; because of toString, any
        // spans it had are dropped either way.
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }
}
