/*
 * Drives the eye-protection screen: it starts and binds EyeService, then turns taps on the four
 * mode tiles and the open/close button into showOverlay or hideOverlay calls, and shows the result
 * in the tile icons and the button. Two seek bars feed different targets: one writes the system
 * screen brightness and is kept in step by a ContentObserver, the other sets the overlay alpha on
 * the service. Most actions do nothing until onServiceConnected sets eyeService. That callback
 * restores the alpha progress, the colour and the overlay state, then calls refreshState, which
 * onResume also calls later. selectedColor is the shared state linking the tiles, the toggle
 * button and updateModeImages, while updateNotifyButton keeps the notification link and the saved
 * IS_OPEN_NOTIFY value in step with the service.
 */
package com.android.eyeshield.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.eyeshield.BaseThemeActivity;
import com.android.eyeshield.EyeApplication;
import com.android.eyeshield.EyeService;
import com.android.eyeshield.R;
import com.android.eyeshield.util.AppUtils;
import com.android.eyeshield.util.NotificationSettings;
import com.android.eyeshield.util.NotificationUtils;
import com.android.eyeshield.sunday_alarm.UseTimeActivity;
import com.android.eyeshield.view.ImageWithText;

public class EyeFragment extends Fragment {

    private View eyeView;
    /**
     * Set only in onServiceConnected. Every handler that uses it checks for null first, so taps
     * made before the bind completes are ignored.
     */
    private EyeService eyeService;

    private ImageWithText blueModeView;
    private ImageWithText outModeView;
    private ImageWithText sleepModeView;
    private ImageWithText nightModeView;
    private SeekBar eyeLightSeekBar;

    private int savedBottomHeight = 0;
    /**
     * Read once in onCreateView. updateEyeButton uses it to pick the gray background variant, so
     * it reflects the theme that was active when the view was built.
     */
    private boolean lightTheme = true;
    private SeekBar lightSeekBar;

    /**
     * Colour int from resources. It starts as ff_out and is replaced on connect. Tiles change it
     * only when showOverlay succeeds, and updateModeImages matches it against the four mode
     * colours.
     */
    private int selectedColor;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when the fragment is not attached, since every step below needs an
        // activity context.
        if (getActivity() == null)
            return null;

        lightTheme = AppUtils.isLightTheme(getActivity());

        // The service is started as well as bound. A started service keeps running after
        // unbindService in onDestroy until it is stopped.
        Intent intent = new Intent(getActivity(), EyeService.class);
        getActivity().startService(intent);

        eyeView = inflater.inflate(R.layout.fragment_eye_layout, container, false);

        TextView appTVTitle = (TextView) eyeView.findViewById(R.id.eye_top_title);
        appTVTitle.setText(AppUtils.getAppTitle(getActivity()));

        // Top padding equal to the status bar height keeps the content below the status bar.
        eyeView.findViewById(R.id.root_layout).setPadding(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);

        // Default used only until onServiceConnected reads the service's current colour.
        selectedColor = getResources().getColor(R.color.ff_out);

        eyeView.findViewById(R.id.open_close_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eyeService == null) {
                    return;
                }

                // Toggles on the live overlay state, not on a saved flag. The saved "off" is read
                // by onServiceConnected, so a later connect does not bring the overlay back.
                if (eyeService.isOverlayAdded()) {
                    eyeService.hideOverlay();
                    // true clears every tile highlight and blanks the mode description.
                    updateModeImages(true);
                    updateEyeButton();
                    AppUtils.saveSetting(getActivity(), "IS_OPEN_EYE_PROTECT", "off");
                } else {
                    // The UI and the saved setting change only if showOverlay reports success;
                    // otherwise the screen stays as it was.
                    if (eyeService.showOverlay(selectedColor)) {
                        updateModeImages(false);
                        updateEyeButton();
                        AppUtils.saveSetting(getActivity(), "IS_OPEN_EYE_PROTECT", "on");
                    }
                }
            }
        });

        TextView themeView = (TextView) eyeView.findViewById(R.id.switch_theme);

        if (lightTheme) {
            themeView.setText(getActivity().getResources().getString(R.string.theme_light));
            themeView.setTextColor(getActivity().getResources().getColor(R.color.theme_dark_text_color));
        } else {
            themeView.setText(getActivity().getResources().getString(R.string.theme_dark));
            themeView.setTextColor(getActivity().getResources().getColor(R.color.text_color));
        }

        themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current theme from AppUtils rather than the lightTheme field, so the
                // toggle follows the theme actually in effect.
                if (AppUtils.isLightTheme(getActivity())) {
                    ((BaseThemeActivity) getActivity()).setThemeMode("dark");
                } else {
                    ((BaseThemeActivity) getActivity()).setThemeMode("light");
                }

                // Lets the rest of the app react to the new theme after the activity has been
                // switched.
                EyeApplication.getInstance().notifyThemeChanged();
            }
        });

        eyeView.findViewById(R.id.check_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23, so on older versions
                // the link does nothing.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                    // Request code 10 is the one the mode tiles and the alpha bar also use for the
                    // same settings screen.
                    startActivityForResult(intent, 10);
                }
            }
        });

        ((TextView) eyeView.findViewById(R.id.phone_use_report)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        eyeView.findViewById(R.id.phone_use_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UseTimeActivity.class);
                startActivity(intent);
            }
        });

        lightSeekBar = (SeekBar) eyeView.findViewById(R.id.change_light);

        // Seeds the bar with the current system brightness. Later outside changes arrive through
        // settingsObserver.
        int light = AppUtils.getScreenBrightness(getActivity());
        lightSeekBar.setProgress(light);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write the system brightness. The observer's own
                // setProgress calls have fromUser false, so they never write back and cannot start
                // a loop.
                if (fromUser) {
                    try {
                        // Any exception from the write is printed, and the drag goes on without
                        // changing brightness.
                        AppUtils.setScreenBrightness(progress, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Settings.System.canWrite exists from API 23. Each new drag opens the
                    // write-settings screen again until the permission is granted.
                    boolean hasWriteSettings = Settings.System.canWrite(getActivity());

                    if (!hasWriteSettings) {
                        Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        settingsIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(settingsIntent, 0);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (getActivity() == null) {
            return null;
        }

        Intent bindIntent = new Intent(getActivity(), EyeService.class);
        // The bind is asynchronous. Everything that needs the service waits for
        // serviceConnection.onServiceConnected.
        getActivity().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // notifyForDescendants is true. onDestroy unregisters this observer together with the
        // unbind.
        getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, settingsObserver);

        // savedBottomHeight stays 0 unless a value was saved. It is handed to the service once the
        // service connects.
        if (AppUtils.hasSavedBottomHeight(getActivity())) {
            savedBottomHeight = AppUtils.getSavedBottomHeight(getActivity());
        }

        // Each tile starts with its unselected "_n" icon. updateModeImages swaps in the "_p" icon
        // for the chosen colour.
        blueModeView = (ImageWithText) eyeView.findViewById(R.id.ff_eye_blue);
        blueModeView.setIconAndText(R.mipmap.ff_blue_n, getResources().getString(R.string.ff_blue));
        blueModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without overlay permission the settings screen is opened, but the handler still
                // goes on to try showOverlay below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canDrawOverlays = Settings.canDrawOverlays(getActivity());
                    if (!canDrawOverlays) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 10);
                    }
                }

                if (eyeService == null)
                    return;

                // selectedColor changes only on success, so a failed show keeps the previous tile
                // highlighted.
                if (eyeService.showOverlay(getResources().getColor(R.color.ff_blue))) {
                    selectedColor = getResources().getColor(R.color.ff_blue);
                    updateEyeButton();
                    updateModeImages(false);
                }
            }
        });

        outModeView = (ImageWithText) eyeView.findViewById(R.id.ff_eye_out);
        outModeView.setIconAndText(R.mipmap.ff_out_n, getResources().getString(R.string.ff_out));
        // Same flow as the blue tile, using the ff_out colour.
        outModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canDrawOverlays = Settings.canDrawOverlays(getActivity());
                    if (!canDrawOverlays) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 10);
                    }
                }

                if (eyeService == null)
                    return;

                if (eyeService.showOverlay(getResources().getColor(R.color.ff_out))) {
                    selectedColor = getResources().getColor(R.color.ff_out);
                    updateEyeButton();
                    updateModeImages(false);
                }
            }
        });

        sleepModeView = (ImageWithText) eyeView.findViewById(R.id.ff_eye_sleep);
        sleepModeView.setIconAndText(R.mipmap.ff_sleep_n, getResources().getString(R.string.ff_sleep));
        // Same flow as the blue tile, using the ff_sleep colour.
        sleepModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canDrawOverlays = Settings.canDrawOverlays(getActivity());
                    if (!canDrawOverlays) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 10);
                    }
                }

                if (eyeService == null)
                    return;

                if (eyeService.showOverlay(getResources().getColor(R.color.ff_sleep))) {
                    selectedColor = getResources().getColor(R.color.ff_sleep);
                    updateEyeButton();
                    updateModeImages(false);
                }
            }
        });

        nightModeView = (ImageWithText) eyeView.findViewById(R.id.ff_eye_night);
        nightModeView.setIconAndText(R.mipmap.ff_night_n, getResources().getString(R.string.ff_night));
        // Same flow as the blue tile, using the ff_night colour.
        nightModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canDrawOverlays = Settings.canDrawOverlays(getActivity());
                    if (!canDrawOverlays) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 10);
                    }
                }

                if (eyeService == null)
                    return;

                if (eyeService.showOverlay(getResources().getColor(R.color.ff_night))) {
                    selectedColor = getResources().getColor(R.color.ff_night);
                    updateEyeButton();
                    updateModeImages(false);
                }
            }
        });

        // Its starting progress is set from the service's alpha in onServiceConnected. Until then
        // its drags are ignored because eyeService is null.
        eyeLightSeekBar = (SeekBar) eyeView.findViewById(R.id.change_eye_light);
        eyeLightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && eyeService != null) {
                    // 进度 0-100 映射为 0.2-1.0
                    float alpha = (progress * 80.0F / 100.0F + 19.999998F) / 100.0F;
                    eyeService.setOverlayAlpha(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag without overlay permission opens the permission screen. Progress
                // changes are still sent to the service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canDrawOverlays = Settings.canDrawOverlays(getActivity());
                    if (!canDrawOverlays) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 10);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // This literal and the permission view go to AppUtils.setLinkText with Color.RED, the same
        // helper the notification link uses.
        String content = "前往";
        TextView checkPermission = (TextView) eyeView.findViewById(R.id.check_permission);
        AppUtils.setLinkText(checkPermission, content, Color.RED);

        return eyeView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a notification permission or setting changed elsewhere while the fragment was
        // paused. It does nothing before the service connects.
        refreshState();
    }

    // 通知面板
    private void updateNotifyButton(boolean isNotifyOpen) {
        if (getActivity() == null || eyeView == null) {
            return;
        }

        TextView notifyBut = (TextView) eyeView.findViewById(R.id.check_notify);
        // Three cases: system notifications blocked, which opens system settings; the app
        // notification on, which offers close; or off, which offers open.
        if (!NotificationUtils.areNotificationsEnabled(getActivity())) {
            notifyBut.setText(getActivity().getResources().getString(R.string.open_close_notify) + " " + getActivity().getResources().getString(R.string.open_notify));
            AppUtils.setLinkText(notifyBut, getActivity().getResources().getString(R.string.open_notify), Color.RED);
            notifyBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationSettings.openNotificationSettings(getActivity());
                }
            });
        } else {
            if (isNotifyOpen) {
                notifyBut.setText(getActivity().getResources().getString(R.string.open_close_notify) + " " + getActivity().getResources().getString(R.string.close_notify));
                AppUtils.setLinkText(notifyBut, getActivity().getResources().getString(R.string.close_notify), Color.RED);
                notifyBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the notification, saves "off", then rebuilds the link with false
                        // so the next tap offers to open it.
                        if (getActivity() != null && eyeService != null) {
                            eyeService.stopForegroundNotification();
                            AppUtils.saveSetting(getActivity(), "IS_OPEN_NOTIFY", "off");
                            updateNotifyButton(false);
                        }
                    }
                });
            } else {
                notifyBut.setText(getActivity().getResources().getString(R.string.open_close_notify) + " " + getActivity().getResources().getString(R.string.open_notify));
                AppUtils.setLinkText(notifyBut, getActivity().getResources().getString(R.string.open_notify), Color.RED);
                notifyBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null && eyeService != null) {
                            // Mirror of the close case: it creates the notification, saves "on"
                            // and rebuilds the link with true.
                            eyeService.createNotification();
                            AppUtils.saveSetting(getActivity(), "IS_OPEN_NOTIFY", "on");
                            updateNotifyButton(true);
                        }
                    }
                });
            }

        }
    }

    /**
     * Brings the link and the service notification in line with the saved IS_OPEN_NOTIFY value. It
     * runs from onResume and at the end of onServiceConnected, whichever comes after the bind.
     */
    private void refreshState() {
        if (eyeService == null) {
            return;
        }

        boolean isNotifyOpen = AppUtils.isNotifyEnabled(getActivity());
        updateNotifyButton(isNotifyOpen);
        if (isNotifyOpen) {
            eyeService.createNotification();
        } else {
            eyeService.stopForegroundNotification();
        }
    }

    /**
     * Restores the whole screen from the service in one pass once the bind completes.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            EyeService.EyeBinder binder = (EyeService.EyeBinder) iBinder;
            eyeService = binder.getService();
            // initTodayModel and setBottomHeight run before any overlay call in this callback.
            // savedBottomHeight holds whatever onCreateView loaded, or 0.
            eyeService.initTodayModel();
            eyeService.setBottomHeight(savedBottomHeight);

            // Progress is set to alpha × 125, rounded. For example, alpha 0.4 gives progress 50 and
            // alpha 0.8 gives 100.
            eyeLightSeekBar.setProgress(Math.round(eyeService.getOverlayAlpha() * 100.0F / 0.8F));

            updateEyeButton();

            // A colour of -1 from the service is treated as none chosen, and blue is used instead.
            selectedColor = eyeService.getOverlayColor();
            if (selectedColor == -1) {
                selectedColor = getResources().getColor(R.color.ff_blue);
            }


            // Whenever the service connects and overlay permission is held, the overlay is shown
            // with the current selection if it is not already up, unless the user turned it off.
            if (AppUtils.hasOverlayPermission(getActivity())) {
                if (!eyeService.isOverlayAdded()) {
                    // The setting defaults to "on", so when nothing was saved the overlay is shown
                    // automatically.
                    if (!"off".equals(AppUtils.get(getActivity(), "IS_OPEN_EYE_PROTECT", "on"))
                            && eyeService.showOverlay(selectedColor)) {
                        updateModeImages(false);
                        updateEyeButton();
                    }
                } else {
                    // The overlay is already up, for example in a service that was still running,
                    // so the screen adopts the service's colour.
                    selectedColor = eyeService.getOverlayColor();
                    updateModeImages(false);
                }
            }

            refreshState();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * The Handler is created at field initialisation, so onChange runs on that thread's looper,
     * which is where it touches lightSeekBar.
     */
    private ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // In automatic brightness mode the bar keeps its last value.
            int brightMode = AppUtils.getBrightnessMode(getActivity());
            if (brightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) { // 自动调节屏幕亮度已关闭
                int light = AppUtils.getScreenBrightness(getActivity());
                lightSeekBar.setProgress(light);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the bind and the observer registration from onCreateView. An exception, such as
        // unbindService rejecting a connection that is not registered, is printed instead of
        // thrown.
        try {
            getActivity().unbindService(serviceConnection);
            getActivity().getContentResolver().unregisterContentObserver(settingsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows close_eye with the theme's gray background when the overlay is up, otherwise open_eye
     * with the default background.
     */
    private void updateEyeButton() {
        if (eyeService == null) {
            return;
        }

        if (eyeService.isOverlayAdded()) {
            ((TextView) eyeView.findViewById(R.id.open_close_eye)).setText(getResources().getString(R.string.close_eye));
            if (lightTheme) {
                eyeView.findViewById(R.id.open_close_eye).setBackgroundResource(R.drawable.eye_hield_click_gray_dark);
            } else {
                eyeView.findViewById(R.id.open_close_eye).setBackgroundResource(R.drawable.eye_hield_click_gray);
            }
        } else {
            ((TextView) eyeView.findViewById(R.id.open_close_eye)).setText(getResources().getString(R.string.open_eye));
            eyeView.findViewById(R.id.open_close_eye).setBackgroundResource(R.drawable.eye_hield_click);
        }
    }

    /**
     * With isClose true every tile is reset and the description becomes a single space. Otherwise
     * only the tile whose resource colour equals selectedColor gets its "_p" icon and description.
     */
    private void updateModeImages(boolean isClose) {
        if (isClose) {
            blueModeView.setImageView(R.mipmap.ff_blue_n);
            outModeView.setImageView(R.mipmap.ff_out_n);
            sleepModeView.setImageView(R.mipmap.ff_sleep_n);
            nightModeView.setImageView(R.mipmap.ff_night_n);
            ((TextView) eyeView.findViewById(R.id.eye_hield_mode_intr)).setText(" ");
        } else {
            // Colours are compared as ints each call. A selectedColor that matches none of the
            // four branches leaves the icons and text unchanged.
            if (selectedColor == getResources().getColor(R.color.ff_blue)) {
                blueModeView.setImageView(R.mipmap.ff_blue_p);
                outModeView.setImageView(R.mipmap.ff_out_n);
                sleepModeView.setImageView(R.mipmap.ff_sleep_n);
                nightModeView.setImageView(R.mipmap.ff_night_n);
                ((TextView) eyeView.findViewById(R.id.eye_hield_mode_intr)).setText(getResources().getString(R.string.ff_blue_intr));
            } else if (selectedColor == getResources().getColor(R.color.ff_out)) {
                blueModeView.setImageView(R.mipmap.ff_blue_n);
                outModeView.setImageView(R.mipmap.ff_out_p);
                sleepModeView.setImageView(R.mipmap.ff_sleep_n);
                nightModeView.setImageView(R.mipmap.ff_night_n);
                ((TextView) eyeView.findViewById(R.id.eye_hield_mode_intr)).setText(getResources().getString(R.string.ff_out_intr));
            } else if (selectedColor == getResources().getColor(R.color.ff_sleep)) {
                blueModeView.setImageView(R.mipmap.ff_blue_n);
                outModeView.setImageView(R.mipmap.ff_out_n);
                sleepModeView.setImageView(R.mipmap.ff_sleep_p);
                nightModeView.setImageView(R.mipmap.ff_night_n);
                ((TextView) eyeView.findViewById(R.id.eye_hield_mode_intr)).setText(getResources().getString(R.string.ff_sleep_intr));
            } else if (selectedColor == getResources().getColor(R.color.ff_night)) {
                blueModeView.setImageView(R.mipmap.ff_blue_n);
                outModeView.setImageView(R.mipmap.ff_out_n);
                sleepModeView.setImageView(R.mipmap.ff_sleep_n);
                nightModeView.setImageView(R.mipmap.ff_night_p);
                ((TextView) eyeView.findViewById(R.id.eye_hield_mode_intr)).setText(getResources().getString(R.string.ff_night_intr));
            }
        }
    }

}
