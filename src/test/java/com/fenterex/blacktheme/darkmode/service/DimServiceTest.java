/*
 * Runs DimService by itself: levels are stored, the service is created, and the two overlay
 * windows it adds, tint first and dim second, are checked. The tint's colour comes from
 * FilterGetColor's static swatch index and the intensity level, and the dim overlay from the dim
 * level alone. Other checks cover the foreground notification, removal of the windows on destroy,
 * a stored 100 clamped to 99, a colour-change event, full-screen size in landscape, and
 * FilterGetColor's colours at the seek bars' ends.
 */
package com.fenterex.blacktheme.darkmode.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.fenterex.blacktheme.darkmode.AppTest;
import com.fenterex.blacktheme.darkmode.R;
import com.fenterex.blacktheme.darkmode.activity.ActivityDarkModeFilter;
import com.fenterex.blacktheme.darkmode.adapter.FilterGetColor;
import com.fenterex.blacktheme.darkmode.model.EColorChange;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

public class DimServiceTest extends AppTest {

    private ServiceController<DimService> create(int intensity, int dim) {
        prefs().edit().putInt("intensityValue", intensity).putInt("dimValue", dim).commit();
        // Only create() runs: the overlays and the foreground notification are already in place
        // after onCreate.
        return Robolectric.buildService(DimService.class, new Intent(app, DimService.class)).create();
    }

    @Test
    public void addsColouredOverlaysAndTheOngoingNotificationAndRemovesThem() {
        // The swatch index is set before creation because the service reads it when it first
        // colours the tint.
        FilterGetColor.filtermaincolor = 1;
        ServiceController<DimService> service = create(30, 20);
        List<View> overlays = overlays();
        // Levels 30 and 20 show up as the alpha digits of the tint and dim colours.
        assertEquals(Color.parseColor("#30cc2e00"), colour(overlays.get(0)));
        assertEquals(Color.parseColor("#20000000"), colour(overlays.get(1)));

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("com.app.theme.darkmode", notification.getChannelId());
        assertEquals(R.drawable.ic_baseline_settings_24, notification.getSmallIcon().getResId());
        // The notification is ongoing, and tapping it opens the filter screen.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(ActivityDarkModeFilter.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        service.destroy();
        // The window list is read afresh after destroy, and neither saved overlay may remain in
        // it.
        assertFalse(overlays().contains(overlays.get(0)));
        assertFalse(overlays().contains(overlays.get(1)));
    }

    @Test
    public void storedHundredIsClampedTo99OnCreateAndOnAColourChange() {
        create(100, 100);
        // A stored 100 is used as 99 on both overlays.
        assertEquals(Color.parseColor("#99412001"), colour(overlays().get(0)));
        assertEquals(Color.parseColor("#99000000"), colour(overlays().get(1)));

        FilterGetColor.filtermaincolor = 1;
        // The colours are asserted right after post with no idle, so the service must recolour on
        // the posting thread.
        EventBus.getDefault().post(new EColorChange(true));
        assertEquals(Color.parseColor("#99cc2e00"), colour(overlays().get(0)));
        assertEquals(Color.parseColor("#99000000"), colour(overlays().get(1)));
    }

    @Test
    @Config(qualifiers = "land")
    public void overlaysCoverTheScreenInLandscape() {
        create(25, 15);
        DisplayMetrics screen = new DisplayMetrics();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(screen);
        assertTrue(screen.widthPixels > screen.heightPixels);
        for (View overlay : overlays()) {
            // The land qualifier makes width exceed height, and each overlay must be at least as
            // large as the real display in both directions.
            assertTrue(overlay.getLayoutParams().width >= screen.widthPixels);
            assertTrue(overlay.getLayoutParams().height >= screen.heightPixels);
        }
    }

    @Test
    public void levelsAtTheSeekBarsEndsMakeValidColours() {
        FilterGetColor.filtermaincolor = 8;
        // With swatch 8, level 0 gives a zero alpha byte and level 99 gives alpha digits 99.
        assertEquals(Color.parseColor("#0054E2D7"), FilterGetColor.getColorIntensity(0));
        assertEquals(Color.parseColor("#9954E2D7"), FilterGetColor.getColorIntensity(99));
        // Dim at level 0 is fully transparent, and at 99 it is black with alpha digits 99.
        assertEquals(Color.TRANSPARENT, FilterGetColor.getfilterdim(0));
        assertEquals(Color.parseColor("#99000000"), FilterGetColor.getfilterdim(99));
    }
}
