/*
 * Runs the daily on/off schedule for the overlay when an exact alarm fires. It formats the current
 * time and the stored start and end times, which are epoch milliseconds kept as strings, to hour
 * and minute, and acts only on a match. A start match launches DimService, marks it running and
 * re-arms the start alarm a day later. An end match tells DimService over EventBus to stop, marks
 * it off and re-arms the end alarm. All state lives in the same preferences file DimService reads.
 */
package com.fenterex.blacktheme.darkmode.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.fenterex.blacktheme.darkmode.model.EService;
import com.fenterex.blacktheme.darkmode.service.DimService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class Alarm extends BroadcastReceiver {
    /**
     * Set at the top of onReceive; setAlarm and every preference helper use it, so none of them
     * may run before that.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        long time = System.currentTimeMillis();

        // Comparison is to the minute, so an alarm delivered in a later minute matches nothing and
        // is not re-armed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);

        String currentTime = simpleDateFormat.format(new Date(time));

        String startTime = null;
        // An empty key leaves the time null, and equalsIgnoreCase(null) is false, so that branch
        // can't run.
        if (!TextUtils.isEmpty(getStartTime()))
            startTime = simpleDateFormat.format(new Date(Long.parseLong(getStartTime())));

        String stopTime = null;
        if (!TextUtils.isEmpty(getEndTime()))
            stopTime = simpleDateFormat.format(new Date(Long.parseLong(getEndTime())));

        // With the timer off nothing happens, not even the re-arm. If start and end fall in the
        // same minute, only the start branch runs.
        if (getTimerOn())
            if (currentTime.equalsIgnoreCase(startTime)) {

                Intent filter = new Intent(context, DimService.class);
                // From O on, a service started from the background must use
                // startForegroundService; DimService then calls startForeground from onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(filter);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContextCompat.startForegroundService(context, filter);
                } else {
                    context.startService(filter);
                }

                setRunning(true);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(getStartTime()));
                // Adding a calendar day keeps the clock time, so 21:30 today becomes 21:30
                // tomorrow even across a daylight-saving change.
                calendar.add(Calendar.DATE, 1);
                // Request code 0 is the start alarm and 1 is the end alarm.
                setAlarm(calendar.getTimeInMillis(), 0);
                setStartTime(String.valueOf(calendar.getTimeInMillis()));

                EventBus.getDefault().post(new EService(false));

            } else if (currentTime.equalsIgnoreCase(stopTime)) {
                // DimService reacts by stopping itself, which removes its overlay.
                EventBus.getDefault().post(new EService(true));

                setRunning(false);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(getEndTime()));
                calendar.add(Calendar.DATE, 1);
                setAlarm(calendar.getTimeInMillis(), 1);
                setEndTime(String.valueOf(calendar.getTimeInMillis()));

            }
    }

    private void setAlarm(long mTime, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Alarm.class);
        // Both alarms use an identical intent, so the request code is what keeps them apart.
        // Reusing a code replaces that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each alarm is one-shot, which is why onReceive re-arms it; this variant also
                // fires while the device is idle.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mTime, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, mTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, mTime, pendingIntent);
            }
        }
    }

    public void setRunning(boolean isDim) {
        SharedPreferences.Editor editor = getSharedPref().edit();
        editor.putBoolean("isDim", isDim);
        editor.apply();
    }

    public SharedPreferences getSharedPref() {
        return context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    }

    public String getStartTime() {
        return getSharedPref().getString("StartTime", "");
    }

    public void setStartTime(String startTime) {
        SharedPreferences.Editor editor = getSharedPref().edit();
        editor.putString("StartTime", startTime);
        editor.apply();
    }

    public String getEndTime() {
        return getSharedPref().getString("EndTime", "");
    }

    public void setEndTime(String endTime) {
        SharedPreferences.Editor editor = getSharedPref().edit();
        editor.putString("EndTime", endTime);
        editor.apply();
    }

    public boolean getTimerOn() {
        return getSharedPref().getBoolean("isTimer", false);
    }

}
