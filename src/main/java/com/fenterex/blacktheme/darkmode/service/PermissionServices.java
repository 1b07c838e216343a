/*
 * Backs a Quick Settings tile that shows and toggles the system night mode. The tile shows active
 * only when UiModeManager reports MODE_NIGHT_YES, and it is refreshed when the tile is added, when
 * it starts listening and after a toggle. On Q and later a tap opens ActivityMain instead of
 * toggling.
 */
package com.fenterex.blacktheme.darkmode.service;

import android.app.UiModeManager;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.fenterex.blacktheme.darkmode.activity.ActivityMain;

public class PermissionServices extends TileService {

    @Override
    public void onClick() {
        super.onClick();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent i = new Intent(this, ActivityMain.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // startActivityAndCollapse opens the activity and closes the Quick Settings panel.
            startActivityAndCollapse(i);
        } else {
            settingtoggle();
            tilesync();
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        tilesync();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        tilesync();
    }


    /**
     * Any mode other than YES counts as off, so a tap from automatic mode switches to YES.
     */
    private boolean nightModeOn(UiModeManager uiModeManager) {
        return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    private void settingtoggle() {

        UiModeManager uiModeManager = getSystemService(UiModeManager.class);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return;
        if (nightModeOn(uiModeManager))
            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
        else
            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
    }

    private void tilesync() {
        UiModeManager uiModeManager = getSystemService(UiModeManager.class);
        // getQsTile is read only from N on, the release that introduced tiles.
        Tile tile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tile = this.getQsTile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tile.setState(
                    nightModeOn(uiModeManager) ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE
            );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tile.updateTile();

    }
}
