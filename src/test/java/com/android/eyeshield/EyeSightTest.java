/*
 * Exercises the eyesight test activity under Robolectric through its buttons, swipes and dialogs.
 * State is read from views and, by reflection, from private fields of E_TestView and CircleFrame.
 * Every answer goes through answer, which first idles 300 ms. The E shrinks one level per right
 * answer, and the result dialog gives decimal and five-point acuity. The tests cover entry from
 * the self-test page with its intro and result dialogs, climbing every level with all eight
 * inputs, the decimal-only channel, and closing before the intro appears.
 */
package com.android.eyeshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.eyeshield.dialog.AnimDialog;
import com.android.eyeshield.dialog.ResultDialog;
import com.android.eyeshield.fragment.EyeMainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class EyeSightTest {
    private static final int[] BUTTONS = {R.id.e_right, R.id.e_down, R.id.e_left, R.id.e_up};
    /**
     * Pixel offsets from the display area's centre to the lift point, indexed like BUTTONS: right,
     * down, left, up.
     */
    private static final int[][] SWIPES = {{200, 0}, {0, 200}, {-200, 0}, {0, -200}};
    private EyeSightTestActivity a;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The way the E on screen faces (E_TestView has no getter). */
    private int dir() throws Exception {
        return (Integer) field(a.findViewById(R.id.sight_test_e), "direction");
    }

    private int size() {
        // The E's level is read as its layout width; a smaller width means a higher level.
        return a.findViewById(R.id.sight_test_e).getLayoutParams().width;
    }

    private int frame() throws Exception {
        // The ring colour is the CircleFrame paint's colour, which shows right or wrong after each
        // answer.
        return ((Paint) field(a.findViewById(R.id.circle_frame), "paint")).getColor();
    }

    /** Answers 300 ms after the last answer (the buttons ignore quicker clicks). */
    private void answer(int code, boolean swipe) {
        idle(300);
        if (swipe) {
            View area = a.findViewById(R.id.e_show_area);
            float x = area.getX() + area.getWidth() / 2f, y = area.getY() + area.getHeight() / 2f;
            View root = a.findViewById(R.id.root_layout);
            // The swipe is a down and an up on the root layout with no moves between them, 200 px
            // apart in the direction of the code.
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                    x + SWIPES[code][0], y + SWIPES[code][1], 0));
        } else {
            a.findViewById(BUTTONS[code]).performClick();
        }
        idle(0);
    }

    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private String result(String decimal) {
        return "\n" + a.getString(R.string.test_result_en) + decimal + "\n\n";
    }

    @Test
    public void eyesightTestFromSelfTestPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.bindEyeService();
        ShadowSettings.setCanDrawOverlays(true);
        EyeMainActivity main = Robolectric.buildActivity(EyeMainActivity.class).setup().get();
        main.findViewById(R.id.sight_test_btn).performClick();
        idle(0);
        main.findViewById(R.id.eye_sight_test).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(EyeSightTestActivity.class.getName(), started.getComponent().getClassName());
        long created = SystemClock.uptimeMillis();
        a = Robolectric.buildActivity(EyeSightTestActivity.class, started).setup().get();

        // Idles until 599 ms after creation, when the intro must not show yet; it must appear at
        // 600.
        idle(created + 599 - SystemClock.uptimeMillis());
        assertFalse(shown() instanceof AnimDialog);
        idle(1);
        Dialog intro = shown();
        assertTrue(intro instanceof AnimDialog);
        intro.findViewById(R.id.start_test_sight).performClick();
        assertFalse(intro.isShowing());

        int level1 = size(), d = dir();
        answer(d, false);
        assertTrue(size() < level1);
        assertEquals(a.getColor(R.color.sight_test_right), frame());
        int level2 = size();
        d = dir();
        // (d + 1) % 4 always gives a wrong answer; for example, 3 gives 0.
        answer((d + 1) % 4, false);
        assertEquals(level2, size());
        assertNotEquals(d, dir());
        assertEquals(a.getColor(R.color.sight_test_error), frame());
        // A second miss on the same level ends the round. The result dialog appears exactly 1200
        // ms later and reports 0.12 and 4.1.
        answer((dir() + 1) % 4, false);
        idle(1199);
        assertFalse(shown() instanceof ResultDialog);
        idle(1);
        Dialog dialog = shown();
        assertEquals(result("0.12") + a.getString(R.string.test_result_zh) + "4.1\n",
                ((TextView) dialog.findViewById(R.id.test_result_text)).getText().toString());
        dialog.findViewById(R.id.test_sight_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(level1, size());

        // the ad-config request fails here: no banner
        for (int i = 0; i < 25; i++) {
            // Real sleeps with idles give the background request time to fail and post back before
            // the banner area is checked.
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.banner_area)).getChildCount());
    }

    /**
     * Every button and swipe answers its own direction; a right answer past level 12 shows the
     * level 12 result at once; misses count per level.
     */
    @Test
    public void levelsButtonsAndSwipes() throws Exception {
        a = Robolectric.buildActivity(EyeSightTestActivity.class).setup().get();
        // A miss, a right swipe that moves up a level, then a miss: the two misses fall on
        // different levels, so no result appears within 1500 ms.
        answer((dir() + 1) % 4, false);
        answer(dir(), true);
        answer((dir() + 1) % 4, false);
        idle(1500);
        assertFalse(shown() instanceof ResultDialog);

        // used has one slot per input: 0 to 3 for buttons and 4 to 7 for swipes, by direction
        // code.
        boolean[] used = new boolean[8];
        int left = 8;
        // Passes repeat until all eight inputs have answered correctly, capped at 30 so the loop
        // ends even if some input never comes up.
        for (int climb = 0; left > 0 && climb < 30; climb++) {
            for (int level = 3; level <= 12; level++) {
                int before = size(), d = dir();
                // A direction already answered by button is then answered by swipe, so both inputs
                // for it get used.
                boolean swipe = used[d];
                answer(d, swipe);
                if (!used[d + (swipe ? 4 : 0)]) {
                    used[d + (swipe ? 4 : 0)] = true;
                    left--;
                }
                assertTrue(size() < before);
            }
            answer(dir(), false);
            Dialog dialog = shown();
            assertEquals(result("1.2") + a.getString(R.string.test_result_zh) + "5.1\n",
                    ((TextView) dialog.findViewById(R.id.test_result_text)).getText().toString());
            dialog.findViewById(R.id.test_sight_confirm).performClick();
            // Confirming restores the first level, and this right answer moves up one, matching
            // where the first pass began.
            answer(dir(), false);
        }
        assertEquals(0, left);
    }

    /** The "google" channel shows only the decimal acuity; e_direct_result shows it at once. */
    @Test
    public void googleChannelShowsOnlyDecimalAcuity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the UMENG_CHANNEL meta-data that AppUtils.getChannel reads, before the activity is
        // built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "google");
        a = Robolectric.buildActivity(EyeSightTestActivity.class).setup().get();
        answer((dir() + 1) % 4, false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.e_direct_result).getVisibility());
        a.findViewById(R.id.e_direct_result).performClick();
        idle(0);
        assertEquals(result("0.1"), ((TextView) shown().findViewById(R.id.test_result_text)).getText().toString());
    }

    @Test
    public void closingBeforeTheIntroShowsNothingLater() {
        // The activity is destroyed before its delayed intro is due, and idling past that point
        // must show no dialog.
        Robolectric.buildActivity(EyeSightTestActivity.class).setup().pause().stop().destroy();
        idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
