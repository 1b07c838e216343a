/*
 * Keeps two full-screen overlay windows over other apps while it runs: a tint layer coloured from
 * the FilterGetColor palette and a black dim layer. onCreate adds both, sets their alpha from the
 * stored intensity and dim levels, and posts the foreground notification. After that, EventBus
 * events change the layers live. EDim and EIntensity each set one layer, EColorChange rereads both
 * levels after a palette change, and EService with stop true ends the service, whose onDestroy
 * removes both windows.
 */
package com.fenterex.blacktheme.darkmode.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.NotificationCompat;

import com.fenterex.blacktheme.darkmode.R;
import com.fenterex.blacktheme.darkmode.activity.ActivityDarkModeFilter;
import com.fenterex.blacktheme.darkmode.adapter.FilterGetColor;
import com.fenterex.blacktheme.darkmode.model.EColorChange;
import com.fenterex.blacktheme.darkmode.model.EDim;
import com.fenterex.blacktheme.darkmode.model.EIntensity;
import com.fenterex.blacktheme.darkmode.model.EService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DimService extends Service {

    /**
     * frameLayout is the black dim layer and frameLayout1 the tint layer; both are null once
     * onDestroy has removed them.
     */
    private FrameLayout frameLayout, frameLayout1;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then rebuilds the overlay from the stored levels.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // EventBus throws when the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        frameLayout = new FrameLayout(this);
        frameLayout1 = new FrameLayout(this);
        frameLayout1.setBackgroundColor(getResources().getColor(R.color.frame));

        int LAYOUT_FLAG;
        int pixel;
        // TYPE_APPLICATION_OVERLAY is the window type allowed for app overlays from O on; earlier
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            pixel = PixelFormat.TRANSPARENT;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            pixel = PixelFormat.TRANSLUCENT;
        }
        // The window is neither touchable nor focusable, so taps and keys pass through to the apps
        // underneath; the no-limits and in-screen flags let it extend over the system bars.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, pixel);

        int navigationBarHeight = getNavigationBarHeight(getApplicationContext());
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        else
            ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(realDisplayMetrics);

        // Both sides use the long side plus the navigation bar, so the overlay is square and
        // covers the screen in either orientation. For example, 2340 + 126 gives 2466 x 2466.
        int side = Math.max(realDisplayMetrics.heightPixels, realDisplayMetrics.widthPixels) + navigationBarHeight;
        layoutParams.width = side;
        layoutParams.height = side;


        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // addView needs the draw-over-other-apps permission; both layers share one set of
        // parameters.
        if (windowManager != null) {
            windowManager.addView(frameLayout1, layoutParams);
            windowManager.addView(frameLayout, layoutParams);
        }


        // A level of 100 would give three digits and a nine-digit colour string that
        // Color.parseColor rejects, hence the clamp to 99. For example, intensity 25 gives alpha
        // 0x25.
        if (getInst(25) != -1) {
            int intensity = getInst(25);
            if (intensity == 100)
                intensity = 99;
            frameLayout1.setBackgroundColor(FilterGetColor.getColorIntensity(intensity));
        }
        if (getDimm(15) != -1) {
            int dim = getDimm(15);
            if (dim == 100)
                dim = 99;
            frameLayout.setBackgroundColor(FilterGetColor.getfilterdim(dim));

        }

        SendNotification();


    }

    /**
     * Returns the navigation bar height in pixels when the framework defines
     * config_showNavigationBar, and 0 otherwise; it checks that the resource exists, not its
     * value.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
            return context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return 0;
    }

    /**
     * Posts the ongoing notification whose tap reopens ActivityDarkModeFilter. Alarm starts this
     * service with startForegroundService on O and later, so startForeground must be reached from
     * onCreate, which happens through this call.
     */
    public void SendNotification() {

        Intent intent = new Intent(this, ActivityDarkModeFilter.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is created on every start; creating a channel that already exists changes
        // only its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.app.theme.darkmode", "DarkReceiver", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setDescription("DarkMode");
            notificationChannel.setShowBadge(false);
            if (manager != null)
                manager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.app.theme.darkmode")
                .setSmallIcon(R.drawable.ic_baseline_settings_24)
                .setContentTitle("Dark Mode Theme On")
                .setContentText("You can Off Dark Mode Goto App Now")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("You can Off Dark Mode Goto App Now"))
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[1000])
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent);


        // Below M the notification is only posted, so the service is not moved to the foreground
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            startForeground(1, builder.build());
        else {
            if (manager != null)
                manager.notify(1, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The views are removed only once; the fields are then nulled so the event handlers skip
        // them.
        if (frameLayout != null && frameLayout1 != null && windowManager != null) {
            windowManager.removeView(frameLayout);
            windowManager.removeView(frameLayout1);
            frameLayout = null;
            frameLayout1 = null;
        }
    }


    /**
     * Returns the stored dim level, or the fallback i when the key is missing or holds -1.
     */
    public int getDimm(int i) {
        if (getSharedPref().getInt("dimValue", -1) == -1)
            return i;
        return getSharedPref().getInt("dimValue", 15);
    }

    /**
     * Same rule as getDimm, for the intensity key.
     */
    public int getInst(int i) {
        if (getSharedPref().getInt("intensityValue", -1) == -1)
            return i;
        return getSharedPref().getInt("intensityValue", 25);
    }

    /**
     * These subscribers use EventBus's default posting mode, so they run on the posting thread,
     * which must be the main thread because they touch views.
     */
    @Subscribe
    public void OnDimEvent(EDim eDim) {
        // This handler doesn't store the level; onCreate and OnColorChangeEvent read the stored
        // value instead.
        if (frameLayout != null)
            frameLayout.setBackgroundColor(FilterGetColor.getfilterdim(eDim.getEdimm()));
    }

    @Subscribe
    public void OnIntensityEvent(EIntensity eIntensity) {
        if (frameLayout1 != null)
            frameLayout1.setBackgroundColor(FilterGetColor.getColorIntensity(eIntensity.getEinst()));
    }

    @Subscribe
    public void OnServiceEvent(EService eService) {
        // stopForeground(true) drops the notification, and stopSelf leads to onDestroy, which
        // removes both layers. A false flag, which Alarm posts on start, is ignored.
        if (eService.stop) {
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Rereads both levels from preferences so the new colour uses the current intensity and dim,
     * with a stored 100 clamped to 99 as in onCreate.
     */
    @Subscribe
    public void OnColorChangeEvent(EColorChange eColorChange) {
        // getColorIntensity reads FilterGetColor.filtermaincolor, which FilterAdapter sets just
        // before posting this event.
        if (frameLayout1 != null)
            frameLayout1.setBackgroundColor(FilterGetColor.getColorIntensity(Math.min(getInst(25), 99)));
        if (frameLayout != null)
            frameLayout.setBackgroundColor(FilterGetColor.getfilterdim(Math.min(getDimm(15), 99)));
    }

    public SharedPreferences getSharedPref() {
        return getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    }

}
