/*
 * Covers app start through the logo screen, tab switching, the disabled swipe, the ad slots,
 * switching between light and dark themes, skipping the logo ad and logging launches from the
 * notification. startFromLogo is the shared path: it sets up the logo activity, advances the main
 * looper clock so the ad appears and the timer runs, and builds the main screen from the intent
 * the logo started. idle advances the clock by whole seconds so delayed posts come due.
 * countEvents counts matching messages logged under the EventLogger tag.
 */
package com.android.eyeshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.eyeshield.fragment.EyeMainActivity;
import com.android.eyeshield.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartAndThemeTest {

    /**
     * Runs before each test, so any binding made by these screens resolves to a live service.
     */
    @Before
    public void handEyeServiceToBindings() {
        Host.bindEyeService();
    }

    /**
     * idleFor runs every task due within the period, so idle(0) runs only tasks due now.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts at the logo screen and returns the main screen that it opens once its ad closes. */
    private static EyeMainActivity startFromLogo() {
        StartLogoActivity logo = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
        // Runs what setup posted so the ad view is already in place when the slot is counted.
        idle(0);
        assertEquals(1, ((ViewGroup) logo.findViewById(R.id.logo_ad)).getChildCount());
        // Four seconds of looper time must be enough for the logo to finish and start the main
        // screen.
        idle(4);
        assertTrue(logo.isFinishing());
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(EyeMainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so any extras the logo sent reach the main screen.
        EyeMainActivity main = Robolectric.buildActivity(EyeMainActivity.class, next).setup().get();
        idle(0);
        return main;
    }

    private static int textColor(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void startTabsAndThemeSwitch() {
        EyeMainActivity main = startFromLogo();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // The text colour that marks the selected tab.
        int selected = main.getResources().getColor(R.color.bottom_text_color_f);

        // Tab buttons map to pages: eye is 0, sight test is 1, new is 2.
        main.findViewById(R.id.sight_test_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, textColor(main, R.id.sight_test_text));
        main.findViewById(R.id.new_btn).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(selected, textColor(main, R.id.new_btn_text));
        // The tab left behind must lose the selected colour.
        assertFalse(selected == textColor(main, R.id.sight_test_text));
        main.findViewById(R.id.eye_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, textColor(main, R.id.eye_btn_text));

        // a swipe does not turn the page
        long now = SystemClock.uptimeMillis();
        // A 280 px leftward drag from x 300 to 20 within 60 ms; the pager stays on page 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 20, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 20, 300, 0));
        idle(1);
        assertEquals(0, pager.getCurrentItem());

        // the discovery page shows the native ad below its three items
        ViewGroup discovery = (ViewGroup) main.findViewById(R.id.discovery_layout);
        // Three discovery items, plus a fourth child that holds the ad.
        assertEquals(4, discovery.getChildCount());
        assertEquals(1, ((ViewGroup) discovery.getChildAt(3)).getChildCount());

        // light -> dark: the app comes back through the logo screen in the dark theme
        main.findViewById(R.id.switch_theme).performClick();
        // The click sets night mode at once and finishes the main screen, which restarts through
        // the logo.
        assertTrue(AppUtils.isNightMode(main));
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(StartLogoActivity.class.getName(), restart.getComponent().getClassName());
        EyeMainActivity dark = startFromLogo();
        // The main screen built after the restart uses the dark theme resource and dark colours.
        assertEquals(R.style.NoActionBar_dark, (int) shadowOf(dark).callGetThemeResId());
        assertEquals(dark.getResources().getColor(R.color.bottom_dark_color),
                ((ColorDrawable) dark.findViewById(R.id.bottom_layout).getBackground()).getColor());
        assertEquals(dark.getResources().getColor(R.color.theme_dark_text_color), textColor(dark, R.id.eye_btn_text));

        // dark -> light
        dark.findViewById(R.id.switch_theme).performClick();
        // The second click only checks the mode turned back to light; the restart is not followed
        // here.
        assertTrue(AppUtils.isLightTheme(dark));
    }

    @Test
    public void logoWithShowAdOnlyFinishesWhenSkipped() {
        // With "show_ad" true, skipping finishes the logo without starting any next screen, unlike
        // the normal start.
        Intent intent = new Intent().putExtra("show_ad", true);
        StartLogoActivity logo = Robolectric.buildActivity(StartLogoActivity.class, intent).setup().get();
        idle(0);
        logo.findViewById(R.id.skip).performClick();
        assertTrue(logo.isFinishing());
        assertNull(shadowOf(logo).getNextStartedActivity());
    }

    @Test
    public void notificationLaunchIsLoggedAlsoWhenRunning() {
        // Launched without the extra, so nothing is logged yet.
        ActivityController<EyeMainActivity> running = Robolectric.buildActivity(EyeMainActivity.class).setup();
        assertEquals(0, countEvents("notify_start_app"));

        Intent fromNotification = new Intent().putExtra("start_form_service", true);
        // Pause, new intent and resume act out an intent delivered to the running screen, which
        // must log once.
        running.pause();
        running.newIntent(fromNotification);
        running.resume();
        assertEquals(1, countEvents("notify_start_app"));

        // A fresh launch with the same extra logs again, giving two.
        Robolectric.buildActivity(EyeMainActivity.class, fromNotification).setup();
        assertEquals(2, countEvents("notify_start_app"));
    }

    /**
     * Only whole-message matches count; other messages under the tag are ignored.
     */
    private static int countEvents(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
            if (item.msg.equals(event)) {
                count++;
            }
        }
        return count;
    }
}
