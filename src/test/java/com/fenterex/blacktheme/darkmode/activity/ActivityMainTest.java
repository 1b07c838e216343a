package com.fenterex.blacktheme.darkmode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenterex.blacktheme.darkmode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private ActivityMain launch() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensWithNightModeLinkAndNativeAd() {
        RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class)
                .setNightMode(UiModeManager.MODE_NIGHT_YES);
        ActivityMain activity = launch();

        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertTrue(((RadioButton) activity.findViewById(R.id.radioNight)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.darkSideView2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.darkSideView).getVisibility());

        TextView warn = activity.findViewById(R.id.warn);
        Spanned text = (Spanned) warn.getText();
        assertEquals(activity.getString(R.string.pievers), text.toString());
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(75, text.getSpanStart(link));
        assertEquals(85, text.getSpanEnd(link));
        link.onClick(warn);
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        assertNotNull(activity.findViewById(R.id.ad_container).findViewById(R.id.native_ad_title));
    }
}
