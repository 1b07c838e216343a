/*
 * Robolectric tests for the quick settings tile service. Each test builds the service and calls
 * onStartListening so the tile reads the current UiModeManager night mode. It then checks the tile
 * state and what a tap does. At the default SDK level a tap starts ActivityMain. With SDK_INT
 * forced to P, a tap flips night mode between yes and no and updates the tile to match.
 */
package com.fenterex.blacktheme.darkmode.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.os.Build;
import android.service.quicksettings.Tile;

import com.fenterex.blacktheme.darkmode.AppTest;
import com.fenterex.blacktheme.darkmode.activity.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class PermissionServicesTest extends AppTest {

    private final UiModeManager uiModeManager = app.getSystemService(UiModeManager.class);

    private PermissionServices listeningTile() {
        // create() runs the service's setup first, and onStartListening then sets the tile from
        // the mode the caller already chose.
        PermissionServices tile = Robolectric.buildService(PermissionServices.class).create().get();
        tile.onStartListening();
        return tile;
    }

    @Test
    public void showsNightModeAndTapOpensTheMainScreen() {
        uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
        PermissionServices tile = listeningTile();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        // AUTO should show as inactive once onStartListening reads the mode again.
        uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        tile.onClick();
        assertEquals(ActivityMain.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void belowAndroid10TapTogglesNightMode() {
        uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
        PermissionServices tile = listeningTile();
        // SDK_INT is changed by reflection after setup, so only the onClick calls see Android 9.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            tile.onClick();
            assertEquals(UiModeManager.MODE_NIGHT_NO, uiModeManager.getNightMode());
            assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
            tile.onClick();
            assertEquals(UiModeManager.MODE_NIGHT_YES, uiModeManager.getNightMode());
            assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        } finally {
            // Runs even when an assert fails, setting SDK_INT to VANILLA_ICE_CREAM so later tests
            // in the same process are not left at P.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
