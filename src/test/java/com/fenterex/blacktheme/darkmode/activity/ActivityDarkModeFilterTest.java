/*
 * Drives the dark-mode filter screen through its switches, seek bars, swatch list and time
 * pickers, with overlay permission granted or refused. open sets the permission before the
 * activity is built. switchFilterOn takes the service intent the screen recorded and builds
 * DimService from it, because Robolectric only records service starts. Checks that read overlay
 * colours must therefore call it before moving a seek bar or picking a swatch. Results are read
 * back from shared preferences, alarms armed by request code (0 for on, 1 for off), shown dialogs
 * and toasts.
 */
package com.fenterex.blacktheme.darkmode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.fenterex.blacktheme.darkmode.AppTest;
import com.fenterex.blacktheme.darkmode.R;
import com.fenterex.blacktheme.darkmode.adapter.FilterGetColor;
import com.fenterex.blacktheme.darkmode.service.DimService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityDarkModeFilterTest extends AppTest {

    /**
     * The permission must be set before the build, because the screen checks it while being set
     * up; with it refused, a dialog is already showing once open returns.
     */
    private ActivityDarkModeFilter open(boolean overlaysAllowed) {
        ShadowSettings.setCanDrawOverlays(overlaysAllowed);
        ActivityDarkModeFilter activity = Robolectric.buildActivity(ActivityDarkModeFilter.class).setup().visible().get();
        idle();
        return activity;
    }

    /** Switches the filter on and creates DimService from the intent the screen started. */
    private DimService switchFilterOn(ActivityDarkModeFilter activity) {
        activity.findViewById(R.id.nightMode).performClick();
        // getNextStartedService removes the intent it returns, so a later call sees only services
        // started after this one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DimService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, as on a first
        // start.
        return Robolectric.buildService(DimService.class, started).create().startCommand(0, 1).get();
    }

    private static String text(ActivityDarkModeFilter activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private TimePickerDialog openPicker(ActivityDarkModeFilter activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // The cast assumes the picker is the latest dialog shown; another dialog appearing after
        // the click would make it fail.
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(ActivityDarkModeFilter activity, int id, int hour, int minute) {
        TimePickerDialog picker = openPicker(activity, id);
        // updateTime sets the picker's fields, and the positive button then calls the screen's
        // time-set listener with them.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String clock(long time) {
        // Uses the screen's pattern, with two spaces before the AM/PM marker, in the US locale so
        // expected strings such as "07:00  AM" match.
        return new SimpleDateFormat("hh:mm  aa", Locale.US).format(new Date(time));
    }

    @Test
    public void opensWithStoredLevelsSwitchesSwatchesAndBanner() {
        // commit writes synchronously, so the values are in place before the activity reads them
        // during setup.
        prefs().edit().putInt("intensityValue", 40).putBoolean("isDim", true).commit();
        ActivityDarkModeFilter activity = open(true);

        SeekBar intensity = activity.findViewById(R.id.intensity);
        SeekBar dim = activity.findViewById(R.id.dimness);
        // Both bars run from 0 to 99; dim has no stored value and opens at 15.
        assertEquals(99, intensity.getMax());
        assertEquals(40, intensity.getProgress());
        assertEquals("40", text(activity, R.id.intensityPercent));
        assertEquals(99, dim.getMax());
        assertEquals(15, dim.getProgress());
        assertEquals("15", text(activity, R.id.dimPercent));
        // A stored isDim of true checks the switch but records no service start at open, as the
        // last assertion shows.
        assertTrue(((Switch) activity.findViewById(R.id.nightMode)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.timerMode)).isChecked());
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.colorsView)).getAdapter().getItemCount());
        assertTrue(((LinearLayout) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedService());

        clickBackArrow(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterSwitchStartsAndStopsTheService() {
        ActivityDarkModeFilter activity = open(true);
        DimService service = switchFilterOn(activity);
        assertTrue(prefs().getBoolean("isDim", false));

        // A second click turns the filter off: the service stops itself and isDim is stored as
        // false.
        activity.findViewById(R.id.nightMode).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(prefs().getBoolean("isDim", true));
    }

    @Test
    public void withoutOverlayPermissionAsksAndOpensItsSettings() {
        ActivityDarkModeFilter activity = open(false);
        Dialog onOpen = ShadowDialog.getLatestDialog();
        assertTrue(onOpen.isShowing());
        Switch filter = activity.findViewById(R.id.nightMode);
        // Clicking the switch without permission leaves it unchecked, starts nothing and shows a
        // second dialog instead.
        filter.performClick();
        assertFalse(filter.isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != onOpen && dialog.isShowing());
        assertEquals("Permission Request", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        // The settings request is started for a result and names this app by a package: URI built
        // from its application id.
        assertEquals("package:com.fenterex.blacktheme.darkmode", request.getDataString());
    }

    @Test
    public void intensityIsStoredShownAndRecoloursTheTint() {
        ActivityDarkModeFilter activity = open(true);
        switchFilterOn(activity);
        ((SeekBar) activity.findViewById(R.id.intensity)).setProgress(60);

        assertEquals("60", text(activity, R.id.intensityPercent));
        assertEquals(60, prefs().getInt("intensityValue", -1));
        // The tint's alpha digits repeat the level: intensity 60 gives an alpha byte written 60.
        assertEquals(Color.parseColor("#60412001"), colour(overlays().get(0)));
    }

    @Test
    public void dimIsStoredShownAndChangesTheDimOverlay() {
        ActivityDarkModeFilter activity = open(true);
        switchFilterOn(activity);
        ((SeekBar) activity.findViewById(R.id.dimness)).setProgress(70);

        assertEquals("70", text(activity, R.id.dimPercent));
        assertEquals(70, prefs().getInt("dimValue", -1));
        // Dim is black with the level as its alpha digits, so 70 gives #70000000.
        assertEquals(Color.parseColor("#70000000"), colour(overlays().get(1)));
    }

    @Test
    public void swatchSelectsItsColourAfterTheAd() {
        ActivityDarkModeFilter activity = open(true);
        switchFilterOn(activity);
        RecyclerView colors = activity.findViewById(R.id.colorsView);
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The swatch's colour is applied only after the ad step, which runs on the main looper,
        // hence the idle before reading it.
        idle();

        assertEquals(2, FilterGetColor.filtermaincolor);
        // With no intensity stored, the tint's alpha digits read 25.
        assertEquals(Color.parseColor("#25b25600"), colour(overlays().get(0)));
    }

    @Test
    public void onAndOffTimesAreStoredShownAndArmed() {
        ActivityDarkModeFilter activity = open(true);
        long now = System.currentTimeMillis();
        pick(activity, R.id.onTime, 7, 0);

        long on = Long.parseLong(prefs().getString("StartTime", ""));
        // The stored on time is the next 07:00 after now, so it falls within the coming day, and
        // alarm 0 is armed for exactly that instant.
        assertTrue(on > now && on <= now + AlarmManager.INTERVAL_DAY);
        assertEquals("07:00  AM", clock(on));
        assertEquals("On time  07:00  AM", text(activity, R.id.onTime));
        assertEquals(on, alarm(0).triggerAtTime);
        assertTrue(alarm(0).allowWhileIdle);

        // An off time equal to the on time is refused with a toast: EndTime stays empty and alarm
        // 1 is not armed.
        pick(activity, R.id.offTime, 7, 0);
        assertEquals("Please select valid Time.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("EndTime", ""));
        assertNull(alarm(1));

        // 19:30 differs from the on time, so it is stored, shown and armed on alarm 1.
        pick(activity, R.id.offTime, 19, 30);
        long off = Long.parseLong(prefs().getString("EndTime", ""));
        assertEquals("07:30  PM", clock(off));
        assertEquals("Off time  07:30  PM", text(activity, R.id.offTime));
        assertEquals(off, alarm(1).triggerAtTime);
    }

    @Test
    public void timerSwitchArmsStoresAndShowsDefaultTimes() {
        ActivityDarkModeFilter activity = open(true);
        long now = System.currentTimeMillis();
        Switch timer = activity.findViewById(R.id.timerMode);
        timer.performClick();

        long on = alarm(0).triggerAtTime;
        long off = alarm(1).triggerAtTime;
        // With no stored times, the on alarm is five minutes (300000 ms) from now, with a
        // ten-second window for run time, and the off alarm five minutes after that.
        assertTrue(on >= now + 300000 && on < now + 310000);
        assertEquals(on + 300000, off);
        assertEquals(String.valueOf(on), prefs().getString("StartTime", ""));
        assertEquals(String.valueOf(off), prefs().getString("EndTime", ""));
        assertEquals("On time  " + clock(on), text(activity, R.id.onTime));
        assertEquals("Off time  " + clock(off), text(activity, R.id.offTime));
        assertTrue(prefs().getBoolean("isTimer", false));

        // Turning the timer off stores isTimer as false.
        timer.performClick();
        assertFalse(prefs().getBoolean("isTimer", true));

        // Stored times days old move on to their next occurrence.
        long oldOn = now - 3 * AlarmManager.INTERVAL_DAY + 3600000;
        // The time of day is kept and the date moved forward: with now at 12:00, oldOn is 13:00
        // three days ago and becomes 13:00 today; oldOff is 14:00 two days ago and becomes 14:00
        // today.
        long oldOff = now - 2 * AlarmManager.INTERVAL_DAY + 7200000;
        prefs().edit().putString("StartTime", String.valueOf(oldOn)).putString("EndTime", String.valueOf(oldOff)).commit();
        timer.performClick();
        on = alarm(0).triggerAtTime;
        off = alarm(1).triggerAtTime;
        assertTrue(on > now && on <= now + AlarmManager.INTERVAL_DAY);
        assertTrue(off > now && off <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(clock(oldOn), clock(on));
        assertEquals(clock(oldOff), clock(off));
    }

    @Test
    public void adErrorsStillOpenThePickerAndApplyTheColour() {
        ActivityDarkModeFilter activity = open(true);
        // With every ad load set to fail, opening the picker and applying a swatch must still
        // happen.
        AdError.failLoads = true;
        assertTrue(openPicker(activity, R.id.onTime) instanceof TimePickerDialog);

        ((RecyclerView) activity.findViewById(R.id.colorsView)).findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        assertEquals(5, FilterGetColor.filtermaincolor);
    }
}
