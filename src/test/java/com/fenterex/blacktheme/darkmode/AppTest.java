package com.fenterex.blacktheme.darkmode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.facebook.ads.AdError;
import com.fenterex.blacktheme.darkmode.adapter.FilterGetColor;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Runs the app under Robolectric; statics the app keeps are reset after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** Runs what the main thread has been handed, such as the ad stand-in's answers. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    }

    /** The alarm armed with this request code, or null. */
    protected ScheduledAlarm alarm(int requestCode) {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == requestCode)
                return alarm;
        return null;
    }

    /** DimService's tint overlay and the dim overlay above it: the last two windows added. */
    protected List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        List<View> views = windows.getViews();
        return views.subList(Math.max(0, views.size() - 2), views.size());
    }

    protected static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Taps the toolbar's navigation arrow. */
    protected static void clickBackArrow(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
    }

    @After
    public void resetStatics() {
        AdError.failLoads = false;
        FilterGetColor.filtermaincolor = 0;
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
