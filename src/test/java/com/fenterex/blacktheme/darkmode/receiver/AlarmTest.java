/*
 * Fires the timer's alarms and checks what the receiver does: request code 0 is the on alarm and 1
 * the off alarm. Each test stores the timer as on with chosen times and builds the filter screen,
 * which arms both alarms. fire reads the armed time, delivers the alarm's broadcast and drains the
 * main looper. Results are read from started services, isDim, the re-armed alarm and stored time,
 * and the EService events this instance receives by registering on the default EventBus.
 */
package com.fenterex.blacktheme.darkmode.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.widget.Switch;

import com.fenterex.blacktheme.darkmode.AppTest;
import com.fenterex.blacktheme.darkmode.R;
import com.fenterex.blacktheme.darkmode.activity.ActivityDarkModeFilter;
import com.fenterex.blacktheme.darkmode.model.EService;
import com.fenterex.blacktheme.darkmode.service.DimService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

public class AlarmTest extends AppTest {

    private static final long HOUR = 3600000;
    /**
     * Filled by onServiceEvent from the default EventBus, which AppTest clears after each test so
     * this registration does not outlive it.
     */
    private final List<EService> posted = new ArrayList<>();
    private long now;

    @Subscribe
    public void onServiceEvent(EService event) {
        posted.add(event);
    }

    @Before
    public void atTheStartOfAMinute() throws InterruptedException {
        // Alarm matches the current minute: keep clear of a minute's end.
        while (System.currentTimeMillis() % 60000 > 55000)
            Thread.sleep(500);
        now = System.currentTimeMillis();
        // Registered after now is read and before any alarm fires, so no event is missed.
        EventBus.getDefault().register(this);
    }

    /** Stores the timer on with these times and opens the filter screen, which arms both alarms. */
    private ActivityDarkModeFilter openWithTimer(long start, long end) {
        // commit writes synchronously, so the screen sees these values while it is set up and arms
        // the alarms.
        prefs().edit().putBoolean("isTimer", true).putString("StartTime", String.valueOf(start))
                .putString("EndTime", String.valueOf(end)).commit();
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(ActivityDarkModeFilter.class).setup().get();
    }

    /** Delivers the broadcast of the armed alarm; returns the time it was armed for. */
    private long fire(int requestCode) {
        // The armed time is read before firing because the receiver replaces the alarm under the
        // same request code.
        long armed = alarm(requestCode).triggerAtTime;
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm(requestCode));
        idle();
        return armed;
    }

    @Test
    public void onMinuteStartsTheFilterAndRearmsADayLater() {
        ActivityDarkModeFilter screen = openWithTimer(now, now + 2 * HOUR);
        // The on time equals now, so firing alarm 0 must start the filter.
        long armed = fire(0);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DimService.class.getName(), started.getComponent().getClassName());
        assertTrue(prefs().getBoolean("isDim", false));
        // The alarm and the stored StartTime both move exactly one INTERVAL_DAY past the instant
        // that fired.
        assertEquals(armed + AlarmManager.INTERVAL_DAY, alarm(0).triggerAtTime);
        assertEquals(String.valueOf(armed + AlarmManager.INTERVAL_DAY), prefs().getString("StartTime", ""));
        assertFalse(posted.get(0).stop);
        // The open screen hears of the start and checks its filter switch.
        assertTrue(((Switch) screen.findViewById(R.id.nightMode)).isChecked());
    }

    @Test
    public void offMinuteStopsTheFilterAndRearmsADayLater() {
        // The times are swapped so that the off time, not the on time, matches the current minute.
        openWithTimer(now + 2 * HOUR, now);
        // The service is created directly so there is a running instance for the off alarm to
        // stop.
        DimService service = Robolectric.buildService(DimService.class, new Intent(app, DimService.class)).create().get();
        prefs().edit().putBoolean("isDim", true).commit();
        long armed = fire(1);

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(prefs().getBoolean("isDim", true));
        assertEquals(armed + AlarmManager.INTERVAL_DAY, alarm(1).triggerAtTime);
        assertEquals(String.valueOf(armed + AlarmManager.INTERVAL_DAY), prefs().getString("EndTime", ""));
    }

    @Test
    public void otherMinuteOrTimerOffDoesNothing() {
        // Neither time is within the current minute, so firing alarm 0 must do nothing.
        ActivityDarkModeFilter screen = openWithTimer(now + 2 * HOUR, now + 3 * HOUR);
        // Drops service starts recorded while the screen was set up, so only starts caused by the
        // alarms are seen.
        shadowOf(app).clearStartedServices();
        fire(0);
        ((Switch) screen.findViewById(R.id.timerMode)).setChecked(false);
        // Once the timer is switched off, even a time that matches the current minute must start
        // nothing, and both alarms are no longer armed.
        prefs().edit().putString("StartTime", String.valueOf(now)).commit();
        fire(1);

        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(posted.isEmpty());
        assertNull(alarm(0));
        assertNull(alarm(1));
        assertFalse(prefs().getBoolean("isDim", false));
    }
}
