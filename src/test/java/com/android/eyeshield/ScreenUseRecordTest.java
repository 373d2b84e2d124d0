/*
 * Checks how EyeService keeps one record per day of screen use in EyeTimeStore: the open count,
 * use time between screen-on and screen-off, a cap of 14 records kept by reusing the earliest, and
 * the notification, report screen and weekly alarm that show the records. Screen state is driven
 * by broadcasting screen intents to the application and idling. Earlier days are seeded straight
 * into the store. moveTodayBack rewrites the service's private day record through reflection, so
 * the next screen-on looks like a new day. Every test must set service, because the @After hook
 * calls onDestroy on it.
 */
package com.android.eyeshield;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.eyeshield.data.EyeTimeModel;
import com.android.eyeshield.data.EyeTimeStore;
import com.android.eyeshield.fragment.EyeMainActivity;
import com.android.eyeshield.sunday_alarm.UseTimeActivity;
import com.android.eyeshield.util.DateUtils;
import com.android.eyeshield.util.TextUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScreenUseRecordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * today is computed once per test instance and compared with the dates the service writes.
     */
    private final EyeTimeStore store = EyeApplication.getInstance().getTimeStore();
    private final String today = DateUtils.getDateString(0);
    private EyeService service;

    @After
    public void stopService() {
        service.onDestroy(); // ends its use timer
    }

    /** Stores records for the days back from today, as earlier runs of the app did. */
    private void storeDays(int from, int to) {
        // d counts days back from today. Open times are set to d so the seeded days differ, and
        // every seeded day gets use time 3720, which the report check formats through
        // formatDuration.
        for (int d = from; d <= to; d++) {
            EyeTimeModel m = new EyeTimeModel();
            m.setDate(DateUtils.getDateString(-d));
            m.setOpenTimes(d);
            m.setUseTime(3720);
            store.insert(m.toValues());
        }
    }

    /**
     * The service binder is registered before the main screen is set up, and the idle runs
     * whatever the setup posted.
     */
    private ActivityController<EyeMainActivity> openEyePage() {
        service = Host.bindEyeService();
        ActivityController<EyeMainActivity> c = Robolectric.buildActivity(EyeMainActivity.class).setup();
        idle();
        return c;
    }

    private void screen(String action) {
        // The idle runs the broadcast's delivery, so the store is up to date when a test reads it.
        app.sendBroadcast(new Intent(action));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves today's record, in the service and in the store, back to the given day. */
    private void moveTodayBack(int days) throws Exception {
        // Reads the private field by name, so renaming it in EyeService breaks this helper.
        Field f = EyeService.class.getDeclaredField("timeModel");
        f.setAccessible(true);
        EyeTimeModel m = (EyeTimeModel) f.get(service);
        m.setDate(DateUtils.getDateString(-days));
        // Both the in-memory model and its stored row get the earlier date, so service and store
        // agree about which day is open.
        store.update(m.toValues(), m.getId());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void screenUseIsRecordedShownReportedAndAlarmed() throws Exception {
        storeDays(1, 1);
        ActivityController<EyeMainActivity> page = openEyePage();
        // One open is counted once the main screen is up.
        assertEquals(1, store.queryByDate(today).getOpenTimes());

        long start = System.currentTimeMillis();
        screen(Intent.ACTION_SCREEN_ON);
        // Sleeping over a second lets at least one whole second of use pass; seconds, measured
        // from before screen-on, is the upper bound.
        Thread.sleep(1100);
        screen(Intent.ACTION_SCREEN_OFF);
        long seconds = (System.currentTimeMillis() - start) / 1000;
        EyeTimeModel day = store.queryByDate(today);
        assertEquals(2, day.getOpenTimes());
        assertTrue(day.getUseTime() >= 1 && day.getUseTime() <= seconds);

        page.pause().resume();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification's remote view is inflated into a throwaway FrameLayout so that its hint
        // text can be read.
        TextView hint = shadowOf(nm).getNotification(110).contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.use_hint);
        String used = TextUtils.formatDuration(app, day.getUseTime());
        // The hint must end with today's use label and the formatted duration, a full-width comma,
        // then the open label, 2 and the times label.
        assertTrue(hint.getText().toString().endsWith(app.getString(R.string.today_use_time) + used + "，"
                + app.getString(R.string.today_open_time) + "2" + app.getString(R.string.open_times)));

        page.get().findViewById(R.id.phone_use_report).performClick();
        Intent report = shadowOf(page.get()).getNextStartedActivity();
        UseTimeActivity a = Robolectric.buildActivity(UseTimeActivity.class, report).setup().get();
        String times = " " + app.getString(R.string.open_times);
        // The report lists newest first, today and then yesterday, one per line.
        assertEquals(today + "\n" + DateUtils.getDateString(-1), text(a, R.id.use_report_text));
        assertEquals(used + "\n" + TextUtils.formatDuration(app, 3720), text(a, R.id.date_use_time_text));
        assertEquals("2" + times + "\n1" + times, text(a, R.id.date_open_time_text));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The weekly alarm repeats every seven days, and its first trigger falls on a Sunday after
        // the test began.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
        assertTrue(alarm.getTriggerAtMs() > start);
        // Firing the alarm posts notification 111, whose content intent opens UseTimeActivity.
        alarms.fireAlarm(alarm);
        idle();
        Notification weekly = shadowOf(nm).getNotification(111);
        assertEquals(UseTimeActivity.class.getName(),
                shadowOf(weekly.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newDayMakesARecordUntil14ThenReusesTheEarliest() throws Exception {
        // Days 3 to 14 give 12 seeded records; opening the page adds today's, for 13.
        storeDays(3, 14);
        openEyePage();
        int first = store.queryByDate(today).getId();

        // Today's record becomes day 2, filling the gap, so the screen-on adds a new record for
        // today and the count reaches 14.
        moveTodayBack(2);
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(14, store.getCount());
        assertEquals(1, store.queryByDate(DateUtils.getDateString(-2)).getOpenTimes());
        EyeTimeModel day = store.queryByDate(today);
        assertNotEquals(first, day.getId());
        assertEquals(2, day.getOpenTimes());

        // With 14 records, the earliest is day 14.
        int earliest = store.queryEarliest().getId();
        // Today's record moves to yesterday; the store is full, so the next screen-on reuses day
        // 14's row for today, the count stays 14 and day 14's date disappears.
        moveTodayBack(1);
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(14, store.getCount());
        assertNull(store.queryByDate(DateUtils.getDateString(-14)));
        assertEquals(earliest, store.queryByDate(today).getId());
        assertEquals(2, store.queryByDate(today).getOpenTimes());
    }

    @Test
    public void startWith14RecordsReusesTheEarliestForToday() {
        // Days 1 to 14 fill the store before the service loads today.
        storeDays(1, 14);
        int earliest = store.queryEarliest().getId();
        openEyePage();
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(14, store.getCount());
        EyeTimeModel day = store.queryByDate(today);
        assertEquals(earliest, day.getId());
        assertEquals(2, day.getOpenTimes());
        // After day 14's row is reused, day 13 is the earliest left.
        assertEquals(DateUtils.getDateString(-13), store.queryEarliest().getDate());
    }

    @Test
    public void screenOffSoonAfterOnBeforeTodayIsLoadedRecordsNothing() {
        // No binding and no main screen here, so the on and off broadcasts come before any day
        // record is loaded, and the store stays empty.
        service = Robolectric.buildService(EyeService.class).create().get(); // restarted, not yet bound
        screen(Intent.ACTION_SCREEN_ON);
        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(0, store.getCount());
    }
}
