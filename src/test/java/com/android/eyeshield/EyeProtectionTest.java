/*
 * Drives the eye-protection page of EyeMainActivity with EyeService bound. It reads results from
 * the shadow window manager's overlay, the eye_shield preferences, the system brightness setting
 * and notification 110. Each test must call openEyePage first, since it sets the overlay
 * permission, binds the service and stores the page that the helpers read; the @After hook then
 * destroys that service. The tests cover turning the overlay off and on, the four colour modes,
 * both brightness bars, the no-permission path and the notification's switches.
 */
package com.android.eyeshield;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.eyeshield.fragment.EyeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EyeProtectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EyeService service;
    private EyeMainActivity main;
    private View page;

    @After
    public void stopService() {
        service.onDestroy(); // ends its use timer
    }

    private void openEyePage(boolean overlayAllowed) {
        // This is set before the service binds and the activity starts, so both see the chosen
        // permission.
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        service = Host.bindEyeService();
        main = Robolectric.buildActivity(EyeMainActivity.class).setup().get();
        idle(0);
        page = main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** The eye page of the app opened again, while the service runs on. */
    private View reopen() {
        View again = Robolectric.buildActivity(EyeMainActivity.class).setup().get()
                .getSupportFragmentManager().getFragments().get(0).getView();
        idle(0);
        return again;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View overlay() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            // The first EyehieldView in the window manager is taken as the overlay; null means
            // none is attached.
            if (v instanceof EyehieldView) return v;
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String pref(String key) {
        return app.getSharedPreferences("eye_shield", 0).getString(key, null);
    }

    /** A finger put on the bar's middle and moved to x (past an end gives 0 or max). */
    private void drag(int barId, float x) {
        View bar = page.findViewById(barId);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Sends a down at the centre, one move to x, then an up at x, 10 ms apart, which the
        // SeekBar handles as a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    @Test
    public void eyePageSwitchesOverlayModesStrengthAndBrightness() {
        openEyePage(true);
        View eyeButton = page.findViewById(R.id.open_close_eye);
        // As the asserts show, this first click turns protection off, so it starts enabled here.
        eyeButton.performClick();
        // 1100 ms covers any delay the page has before it adds or removes the overlay.
        idle(1100);
        assertNull(overlay());
        assertEquals(app.getString(R.string.open_eye), text(R.id.open_close_eye));
        assertEquals("off", pref("IS_OPEN_EYE_PROTECT"));
        reopen(); // it stays off
        idle(1100);
        assertNull(overlay());
        eyeButton.performClick();
        idle(1100);
        assertEquals(app.getColor(R.color.ff_blue), ((ColorDrawable) overlay().getBackground()).getColor());
        assertEquals(app.getString(R.string.close_eye), text(R.id.open_close_eye));
        assertEquals("on", pref("IS_OPEN_EYE_PROTECT"));

        int[] modes = {R.id.ff_eye_blue, R.id.ff_eye_out, R.id.ff_eye_sleep, R.id.ff_eye_night};
        int[] colors = {R.color.ff_blue, R.color.ff_out, R.color.ff_sleep, R.color.ff_night};
        int[] pressed = {R.mipmap.ff_blue_p, R.mipmap.ff_out_p, R.mipmap.ff_sleep_p, R.mipmap.ff_night_p};
        int[] intros = {R.string.ff_blue_intr, R.string.ff_out_intr, R.string.ff_sleep_intr, R.string.ff_night_intr};
        // The modes are visited as out, sleep, night and then blue again, so each one, blue
        // included, is selected while another mode is active.
        for (int m : new int[]{1, 2, 3, 0}) {
            page.findViewById(modes[m]).performClick();
            idle(1100);
            assertEquals(app.getColor(colors[m]), ((ColorDrawable) overlay().getBackground()).getColor());
            assertEquals(app.getString(intros[m]), text(R.id.eye_hield_mode_intr));
            for (int i = 0; i < 4; i++) {
                ImageView icon = page.findViewById(modes[i]).findViewById(R.id.item_image_icon);
                // Exactly the selected mode's icon shows its pressed image; every other icon shows
                // something else.
                assertEquals(i == m, shadowOf(icon.getDrawable()).getCreatedFromResId() == pressed[i]);
            }
        }

        drag(R.id.change_eye_light, -100);
        // Dragging past the left end gives progress 0, which the overlay shows as alpha 0.2, not
        // fully clear; past the right end gives alpha 1.
        assertEquals(0.2f, overlay().getAlpha(), 0.01f);
        drag(R.id.change_eye_light, 10000);
        assertEquals(1.0f, overlay().getAlpha(), 0.01f);
        SeekBar bar = page.findViewById(R.id.change_eye_light);
        // x is the left padding plus 36 percent of the track, and landing on progress 36 implies a
        // maximum of 100.
        drag(R.id.change_eye_light, bar.getPaddingLeft() + 0.36f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
        assertEquals(36, bar.getProgress());
        // A reopened page also shows 36, so the strength is kept while the service runs.
        assertEquals(36, ((SeekBar) reopen().findViewById(R.id.change_eye_light)).getProgress());

        drag(R.id.change_light, 10000);
        // The far right of the brightness bar writes 255 into the system setting.
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 40);
        // Changing the setting from outside and notifying its URI must move the bar to 40, so the
        // page must observe that setting.
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
        idle(0);
        assertEquals(40, ((SeekBar) page.findViewById(R.id.change_light)).getProgress());
    }

    @Test
    public void withoutOverlayPermissionTheModesAndLinkOpenItsScreen() {
        openEyePage(false);
        // Discards the permission request that the main screen starts by itself, so the next
        // assertions see only the page's requests.
        shadowOf(main).getNextStartedActivity(); // the main screen's own request
        page.findViewById(R.id.check_permission).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        page.findViewById(R.id.ff_eye_sleep).performClick();
        // Picking a mode without the permission also opens the overlay-permission screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationShowsTodayAndClosesFromPageOrItsButton() {
        openEyePage(true);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // contentView.apply inflates the notification's RemoteViews so that its texts and buttons
        // can be read and clicked.
        View n = shadowOf(nm).getNotification(110).contentView.apply(app, new FrameLayout(app));
        // A fresh run shows 0 minutes of use today and 1 open, joined by a full-width comma.
        assertTrue(((TextView) n.findViewById(R.id.use_hint)).getText().toString().endsWith(
                app.getString(R.string.today_use_time) + "0" + app.getString(R.string.minute) + "，"
                + app.getString(R.string.today_open_time) + "1" + app.getString(R.string.open_times)));

        View notify = page.findViewById(R.id.check_notify);
        notify.performClick();
        assertNull(shadowOf(nm).getNotification(110));
        assertEquals("off", pref("IS_OPEN_NOTIFY"));
        notify.performClick();
        assertNotNull(shadowOf(nm).getNotification(110));
        assertEquals("on", pref("IS_OPEN_NOTIFY"));

        n = shadowOf(nm).getNotification(110).contentView.apply(app, new FrameLayout(app));
        n.findViewById(R.id.notify_root_layout).performClick();
        // Clicking the notification's root starts EyeMainActivity with start_form_service set to
        // true.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(EyeMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("start_form_service", false));

        n.findViewById(R.id.close).performClick();
        idle(0);
        assertNull(shadowOf(nm).getNotification(110));
        assertEquals("off", pref("IS_OPEN_NOTIFY"));
    }
}
