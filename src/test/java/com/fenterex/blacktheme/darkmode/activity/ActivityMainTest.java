/*
 * Drives the main screen: radio buttons that set the UiModeManager night mode after a progress
 * dialog, cards and drawer items that open other screens or outside intents, back handling, and
 * the response to a night-mode configuration change. Each test builds its own ActivityMain, and
 * most read back what it started from the application's shadow. select opens the drawer at once,
 * fires a menu item and then runs the drawer's closing slide frame by frame, because the slide
 * does not advance on its own. The ad answers and started activities are read only after idle,
 * since the screen posts that work to the main looper.
 */
package com.fenterex.blacktheme.darkmode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.AdError;
import com.fenterex.blacktheme.darkmode.AppTest;
import com.fenterex.blacktheme.darkmode.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class ActivityMainTest extends AppTest {

    /**
     * JUnit creates a new instance for each test, so this field is read from that test's
     * application.
     */
    private final UiModeManager uiModeManager = app.getSystemService(UiModeManager.class);

    private ActivityMain launch() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
        idle();
        return activity;
    }

    private static boolean checked(ActivityMain activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    /** Picks a drawer item from the open drawer and checks that the drawer closes. */
    private void select(ActivityMain activity, int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so the item is fired from a drawer
        // that is already fully open.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view_notification)).getMenu().performIdentifierAction(item, 0);
        assertClosesAnimated(drawer);
    }

    /** Runs the frames of the drawer's closing slide, as the host's drawing would. */
    private static void assertClosesAnimated(DrawerLayout drawer) {
        // Sixty 16 ms steps advance the clock about 960 ms; computeScroll moves the drawer one
        // settling step on each, and without it the drawer would never finish closing.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private String nextStarted() {
        idle();
        // idle first, because the screen starts the activity only after posted work runs;
        // getNextStartedActivity also removes the intent it returns.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensWithNightModeLinkAndNativeAd() {
        // Night mode is set before launch so the screen opens with the night button checked and
        // the second dark-side view shown.
        uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
        ActivityMain activity = launch();

        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertTrue(checked(activity, R.id.radioNight));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.darkSideView2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.darkSideView).getVisibility());

        TextView warn = activity.findViewById(R.id.warn);
        Spanned text = (Spanned) warn.getText();
        assertEquals(activity.getString(R.string.pievers), text.toString());
        // The warning holds one clickable span covering characters 75 to 85, ten characters, and
        // clicking it opens the system display settings.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(75, text.getSpanStart(link));
        assertEquals(85, text.getSpanEnd(link));
        link.onClick(warn);
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        assertNotNull(activity.findViewById(R.id.ad_container).findViewById(R.id.native_ad_title));
    }

    @Test
    public void dayNightAndAutoSetTheNightModeAfterTheAd() {
        ActivityMain activity = launch();
        // Each row pairs a radio button id with the night mode it should set.
        int[][] cases = {{R.id.radioDay, UiModeManager.MODE_NIGHT_NO}, {R.id.radioNight, UiModeManager.MODE_NIGHT_YES},
                {R.id.radioAuto, UiModeManager.MODE_NIGHT_AUTO}};
        for (int[] button : cases) {
            activity.findViewById(button[0]).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            idle();
            // The progress dialog shown on the click closes once the posted ad work has run, and
            // only then is the mode read.
            assertFalse(progress.isShowing());
            assertEquals(button[1], uiModeManager.getNightMode());
            for (int[] other : cases)
                assertEquals(other == button, checked(activity, other[0]));
        }
    }

    @Test
    public void displayFilterOpensFromCardAndDrawer() {
        ActivityMain activity = launch();
        activity.findViewById(R.id.cardDimView).performClick();
        assertEquals(ActivityDarkModeFilter.class.getName(), nextStarted());
        select(activity, R.id.displayfilter);
        assertEquals(ActivityDarkModeFilter.class.getName(), nextStarted());
    }

    @Test
    public void informationOpensFromCardAndDrawerWithTextAdAndBackArrow() {
        ActivityMain activity = launch();
        select(activity, R.id.benifites);
        assertEquals(ActivityDarkmodeInformation.class.getName(), nextStarted());
        // The card's intent is reused below to build the information screen, as the system would.
        activity.findViewById(R.id.card).performClick();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();

        ActivityDarkmodeInformation information = Robolectric.buildActivity(ActivityDarkmodeInformation.class, intent).setup().get();
        idle();
        // The content view's first child is the screen's root; its second child is the text that
        // must mention dark mode.
        ViewGroup screen = (ViewGroup) ((ViewGroup) information.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) screen.getChildAt(1)).getText().toString().contains("Dark mode"));
        assertNotNull(information.findViewById(R.id.ad_container).findViewById(R.id.native_ad_title));
        clickBackArrow(information);
        assertTrue(information.isFinishing());
    }

    @Test
    public void drawerOpensStorePrivacyAndShare() {
        ActivityMain activity = launch();
        select(activity, R.id.rate);
        // Rate opens the store app by a market: URI naming this application id.
        assertEquals("market://details?id=com.fenterex.blacktheme.darkmode", shadowOf(app).getNextStartedActivity().getDataString());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Marking the active network as Wi-Fi gives the privacy item a connection, so it opens a
        // web page.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        select(activity, R.id.privacy);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("privacy-policy"));

        select(activity, R.id.share);
        // Share goes through a chooser that wraps the share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Care your eyes"));
    }

    @Test
    public void withoutStoreAppOrNetworkOpensTheWebPageOrToasts() {
        ActivityMain activity = launch();
        ComponentName browser = new ComponentName("browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With activity checking on, an intent nothing resolves throws; only the registered
        // browser accepts http, so the market: URI fails and the screen falls back to an http
        // store page.
        shadowOf(app).checkActivities(true);
        select(activity, R.id.rate);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("http://"));

        // With no active network, privacy shows a toast and starts nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        select(activity, R.id.privacy);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backClosesTheDrawerElseAsksBeforeExit() {
        ActivityMain activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open closes it and shows no exit dialog.
        activity.onBackPressed();
        assertClosesAnimated(drawer);
        assertNull(ShadowDialog.getLatestDialog());

        // Back with the drawer closed asks before leaving: the negative button only dismisses the
        // dialog, the positive one finishes the activity.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You want to exit app ?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nightModeChangeRefreshesButtonsAndRecreates() {
        // No visible() here; the configuration change is delivered to the created activity through
        // the controller.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        assertFalse(checked(activity, R.id.radioNight));
        uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        // uiMode holds both the type and the night bits, so both are set.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // The old activity updates its buttons and is then recreated, so controller.get()
        // afterwards returns a new instance, which must also show night checked.
        controller.configurationChange(night);
        idle();

        assertTrue(checked(activity, R.id.radioNight));
        assertTrue(activity.isDestroyed());
        assertTrue(checked(controller.get(), R.id.radioNight));
    }

    @Test
    public void adErrorsStillSetTheModeAndOpenTheScreen() {
        ActivityMain activity = launch();
        // With ad loads failing, the mode must still be set and the card must still open the
        // filter screen.
        AdError.failLoads = true;
        activity.findViewById(R.id.radioNight).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        idle();
        assertFalse(progress.isShowing());
        assertEquals(UiModeManager.MODE_NIGHT_YES, uiModeManager.getNightMode());
        activity.findViewById(R.id.cardDimView).performClick();
        assertEquals(ActivityDarkModeFilter.class.getName(), nextStarted());
    }
}
