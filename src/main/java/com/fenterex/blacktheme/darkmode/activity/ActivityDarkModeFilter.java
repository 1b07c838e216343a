/*
 * Runs a screen-dimming filter screen. A switch starts DimService or asks it to stop, two seek
 * bars set intensity and dimness, a horizontal list shows nine filter images, and a timer switch
 * with on and off times schedules exact alarms to the Alarm receiver. All settings live in one
 * private SharedPreferences file, reached through small getter and setter pairs, so they survive
 * restarts and onCreate restores them. Changes reach other components as EDim, EIntensity and
 * EService posts on the default EventBus, and the activity itself receives EService between
 * onStart and onDestroy. Picking a time goes through adload, which may first show an interstitial
 * ad, then opens a TimePickerDialog whose result is moved to its next future occurrence, armed
 * with Alarmset and saved.
 */
package com.fenterex.blacktheme.darkmode.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenterex.blacktheme.darkmode.R;
import com.fenterex.blacktheme.darkmode.adapter.FilterAdapter;
import com.fenterex.blacktheme.darkmode.model.EDim;
import com.fenterex.blacktheme.darkmode.model.EIntensity;
import com.fenterex.blacktheme.darkmode.model.EService;
import com.fenterex.blacktheme.darkmode.model.FilterModel;
import com.fenterex.blacktheme.darkmode.receiver.Alarm;
import com.fenterex.blacktheme.darkmode.service.DimService;
import com.fenterex.blacktheme.darkmode.utils.PreferenceSaver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityDarkModeFilter extends AppCompatActivity {

    private static final String TAG = "ActivityFilter";
    /**
     * Request code passed to startActivityForResult for the overlay permission screen and matched
     * again in onActivityResult.
     */
    private int CODE = 1001;
    Switch timeswitch, nightswitch;
    TextView timeauto, start, end, intenper, dimper;
    LinearLayout linetime;
    SeekBar intenseek, dimseek;
    private AdView adView;

    /**
     * Filled by filterset with nine entries before FilterAdapter is built; filterset appends
     * without clearing, so a second call would duplicate every entry.
     */
    ArrayList<FilterModel> filterlist = new ArrayList<>();
    RecyclerView rv;
    FilterAdapter filterAdapter;
    /**
     * Created lazily on the first adload call and reused by later calls.
     */
    PreferenceSaver preferenceSaver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filteractivity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The banner is built in code with its placement ID from the FB_Banner string resource,
        // added to banner_container, and loaded at once.
        adView = new AdView(this, getString(R.string.FB_Banner), AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        timeswitch = findViewById(R.id.timerMode);
        timeauto = findViewById(R.id.autoTime);
        start = findViewById(R.id.onTime);
        end = findViewById(R.id.offTime);
        linetime = findViewById(R.id.timerLine);
        rv = findViewById(R.id.colorsView);

        intenper = findViewById(R.id.intensityPercent);
        dimper = findViewById(R.id.dimPercent);
        intenseek = findViewById(R.id.intensity);
        // Progress is restored before the seek bar listener is attached further down, so this
        // setProgress neither writes preferences nor posts an event. GetIns(25) gives 25 when no
        // intensity has been stored yet.
        intenseek.setProgress(GetIns(25));
        intenper.setText(String.valueOf(GetIns(25)));

        dimseek = findViewById(R.id.dimness);
        // Same ordering as the intensity bar: restored before its listener exists. GetDimm(15)
        // gives 15 when nothing is stored.
        dimseek.setProgress(GetDimm(15));
        dimper.setText(String.valueOf(GetDimm(15)));

        nightswitch = findViewById(R.id.nightMode);
        // Restored before the listener is attached, so reopening the screen while isDim is true
        // does not start the service a second time.
        nightswitch.setChecked(getrunning());
        // Must run before the adapter is constructed so the adapter starts with all nine entries.
        filterset();
        filterAdapter = new FilterAdapter(this, filterlist);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(llm);
        rv.setAdapter(filterAdapter);

        // Every change first goes through permissionCheck, which shows the permission dialog and
        // returns false when the overlay permission is missing on Android 6.0 and later.
        nightswitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (permissionCheck(ActivityDarkModeFilter.this)) {
                if (isChecked) {
                    Intent serviceIntent = new Intent(ActivityDarkModeFilter.this, DimService.class);
                    // Android 8.0 and later require startForegroundService for a service started
                    // from here. From 6.0 the compat helper is used, and it falls back to a plain
                    // startService below 8.0. Older versions call startService directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ContextCompat.startForegroundService(ActivityDarkModeFilter.this, serviceIntent);
                    } else
                        startService(serviceIntent);
                    // isDim is written only after the start call, and only when the permission
                    // check passed.
                    setrunning(true);

                } else {
                    // Stopping is requested by an EService(true) post rather than a direct
                    // stopService. This activity also receives the post in OnServiceEvent, which
                    // sets the switch to the state it already has.
                    EventBus.getDefault().post(new EService(true));
                    setrunning(false);
                }
            } else {
                if (isChecked) {
                    // Reverts a switch the user turned on without permission, so the stored and
                    // shown state stay off.
                    nightswitch.setChecked(false);
                }
            }
        });

        // Argument 1 routes adload to the on-time picker and 2 to the off-time picker.
        start.setOnClickListener(view -> adload(1));

        end.setOnClickListener(view -> adload(2));

        // Turning the timer on re-arms both alarms from the stored times. Turning it off only
        // stores false in isTimer; this listener cancels no alarm.
        timeswitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm  aa", Locale.US);
                // Defaults when nothing is stored: the on time is five minutes (300000 ms) from
                // now and the off time five minutes after that. For example, at 20:00 they are
                // 20:05 and 20:10.
                long startmain = System.currentTimeMillis() + 300000;
                long endingmain = startmain + 300000;
                // A stored StartTime, kept as epoch milliseconds, replaces the default.
                if (!TextUtils.isEmpty(getstart()))
                    startmain = Long.parseLong(getstart());

                if (!TextUtils.isEmpty(getend()))
                    endingmain = Long.parseLong(getend());


                // A stored time already in the past is moved forward a day at a time, so it fires
                // at its next occurrence of that clock time. For example, a stored 07:00 three days
                // ago seen at 21:00 becomes 07:00 tomorrow.
                while (new Date(startmain).before(new Date(System.currentTimeMillis()))) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startmain);
                    calendar.add(Calendar.DATE, 1);
                    startmain = calendar.getTimeInMillis();
                }
                // The off time is moved forward on its own, so each time lands on its next future
                // occurrence regardless of the other.
                while (new Date(endingmain).before(new Date(System.currentTimeMillis()))) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(endingmain);
                    calendar.add(Calendar.DATE, 1);
                    endingmain = calendar.getTimeInMillis();
                }
                // The labels use the 12-hour "hh:mm  aa" pattern in the US locale, for example "On
                // time  07:00  AM".
                start.setText("On time  "+simpleDateFormat.format(new Date(startmain)));
                end.setText("Off time  "+simpleDateFormat.format(new Date(endingmain)));
                // Request codes 0 and 1 keep the on and off alarms as separate PendingIntents, so
                // arming one does not replace the other.
                Alarmset(startmain, 0);
                Alarmset(endingmain, 1);
                // The moved-forward times are saved back, so the next read starts from a future
                // value.
                setstart(String.valueOf(startmain));
                setend(String.valueOf(endingmain));
            }
            settimeon(isChecked);
        });
        intenseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change, including one set from code, is shown, stored under
                // intensityValue and posted as EIntensity on the default EventBus.
                intenper.setText(String.valueOf(seekBar.getProgress()));
                SetIns(seekBar.getProgress());
                EventBus.getDefault().post(new EIntensity(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        dimseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same flow as intensity: shown, stored under dimValue and posted as EDim.
                dimper.setText(String.valueOf(seekBar.getProgress()));
                SetDimm(seekBar.getProgress());
                EventBus.getDefault().post(new EDim(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Unlike the other restores, this runs after the listener is attached. When the stored
        // value differs from the switch's current state, the listener runs, recomputes both labels
        // and re-arms both alarms.
        timeswitch.setChecked(gettimeon());
        // Asks for the overlay permission as soon as the screen opens if it is missing; the return
        // value is not used here.
        permissionCheck(this);
    }

    /**
     * action selects the target: 1 picks the on time and 2 the off time. Any other value does
     * nothing after the counter update.
     */
    private void adload(int action) {

        // PreferenceSaver is built on first use and kept in the field.
        if (preferenceSaver == null)
            preferenceSaver = new PreferenceSaver(this);
        // The counter is incremented and read back. Only a read of exactly 1 takes the ad path,
        // which resets the count to 0; any other value goes straight to the picker below.
        preferenceSaver.setcount(preferenceSaver.getcount(0) + 1);

        if (preferenceSaver.getcount(0) == 1) {

            preferenceSaver.setcount(0);
            // A non-cancelable dialog with a transparent window background shows the "showing ad"
            // text while the interstitial loads, keeping the screen from being used until a load
            // or error callback dismisses it.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_progress);
            TextView text = dialog.findViewById(R.id.progress_tv);
            text.setText(getString(R.string.showing_ad));
            text.setTextColor(ContextCompat.getColor(this, R.color.white));
            text.setTextSize(15);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();

            // The interstitial's placement ID comes from the FB_Interstitial string resource.
            final InterstitialAd fInterstitialAd = new InterstitialAd(this, getString(R.string.FB_Interstitial));
            // Set listeners for the Interstitial Ad
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    // The time picker opens only after the user closes the ad, so the ad always
                    // comes before the picker on this path.
                    if (action == 1) {
                        final Calendar cal = Calendar.getInstance();

                        TimePickerDialog.OnTimeSetListener callback1 = new TimePickerDialog.OnTimeSetListener() {
                            // cal1 is captured when the listener is created, just before the
                            // picker is shown, so "in the past" means earlier than the moment the
                            // picker opened.
                            Calendar cal1 = Calendar.getInstance();

                            @Override
                            public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String format;
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm  aa",Locale.US);
                                Calendar cal = Calendar.getInstance();
                                // Only hour and minute are replaced: the date stays today and the
                                // seconds and milliseconds keep their current values.
                                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                cal.set(Calendar.MINUTE, minute);
                                // A choice whose "hh:mm  aa" text equals the stored off time's
                                // text is rejected with a toast and nothing is saved. For example,
                                // with the off time at 06:00 AM, picking 06:00 as the on time is
                                // refused whatever the dates are.
                                if (!TextUtils.isEmpty(getend()) && simpleDateFormat.format(new Date(Long.parseLong(getend()))).equalsIgnoreCase(simpleDateFormat.format(new Date(cal.getTimeInMillis())))) {
                                    Toast.makeText(ActivityDarkModeFilter.this, "Please select valid Time.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A time earlier than when the picker opened is moved to
                                    // tomorrow. For example, with the picker opened at 21:30,
                                    // picking 07:00 gives 07:00 on the next day.
                                    if (new Date(cal.getTimeInMillis()).before(new Date(cal1.getTimeInMillis())))
                                        cal.add(Calendar.DATE, 1);
                                    format = simpleDateFormat.format(new Date(cal.getTimeInMillis()));
                                    // The alarm is armed here whether or not the timer switch is
                                    // on.
                                    Alarmset(cal.getTimeInMillis(), 0);
                                    start.setText("On time  " + format);
                                    // setstart stores the on time under StartTime as epoch millis,
                                    // the value that the timer switch and onCreate read back.
                                    setstart(String.valueOf(cal.getTimeInMillis()));
                                }
                            }
                        };
                        // The picker opens at the current hour and minute, and false selects the
                        // 12-hour view.
                        TimePickerDialog timePicker = new TimePickerDialog(ActivityDarkModeFilter.this, callback1, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                        timePicker.show();
                    } else if (action == 2) {
                        // Mirror of the on-time branch, with the stored on time as the one to
                        // compare against and request code 1 for the alarm.
                        final Calendar cal = Calendar.getInstance();

                        TimePickerDialog.OnTimeSetListener callback1 = new TimePickerDialog.OnTimeSetListener() {
                            Calendar cal1 = Calendar.getInstance();

                            @Override
                            public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String format;
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm  aa",Locale.US);
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                cal.set(Calendar.MINUTE, minute);
                                // Rejects an off time whose clock text equals the stored on time's
                                // text.
                                if (!TextUtils.isEmpty(getstart()) && simpleDateFormat.format(new Date(Long.parseLong(getstart()))).equalsIgnoreCase(simpleDateFormat.format(new Date(cal.getTimeInMillis())))) {
                                    Toast.makeText(ActivityDarkModeFilter.this, "Please select valid Time.", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (new Date(cal.getTimeInMillis()).before(new Date(cal1.getTimeInMillis())))
                                        cal.add(Calendar.DATE, 1);
                                    format = simpleDateFormat.format(new Date(cal.getTimeInMillis()));
                                    // Request code 1 replaces only the earlier off alarm.
                                    Alarmset(cal.getTimeInMillis(), 1);
                                    end.setText("Off time  " + format);
                                    setend(String.valueOf(cal.getTimeInMillis()));
                                }
                            }
                        };
                        TimePickerDialog timePicker = new TimePickerDialog(ActivityDarkModeFilter.this, callback1, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                        timePicker.show();
                    }

                }

                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    // A failed load still lets the user pick a time: the dialog is dismissed and
                    // the same picker as the dismissed-ad path opens.
                    dialog.dismiss();
                    if (action == 1) {
                        final Calendar cal = Calendar.getInstance();

                        TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {
                            Calendar cal1 = Calendar.getInstance();

                            @Override
                            public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                String format;
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm  aa",Locale.US);
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                cal.set(Calendar.MINUTE, minute);
                                // Same rejection as the other on-time pickers: equal clock text to
                                // the stored off time gives a toast and no change.
                                if (!TextUtils.isEmpty(getend()) && simpleDateFormat.format(new Date(Long.parseLong(getend()))).equalsIgnoreCase(simpleDateFormat.format(new Date(cal.getTimeInMillis())))) {
                                    Toast.makeText(ActivityDarkModeFilter.this, "Please select valid Time.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Earlier than when the picker opened moves the time to the
                                    // next day, as in the other pickers.
                                    if (new Date(cal.getTimeInMillis()).before(new Date(cal1.getTimeInMillis())))
                                        cal.add(Calendar.DATE, 1);
                                    format = simpleDateFormat.format(new Date(cal.getTimeInMillis()));
                                    Alarmset(cal.getTimeInMillis(), 0);
                                    start.setText("On time  " + format);
                                    setstart(String.valueOf(cal.getTimeInMillis()));
                                }
                            }
                        };
                        TimePickerDialog timePicker = new TimePickerDialog(ActivityDarkModeFilter.this, callback, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                        timePicker.show();
                    } else if (action == 2) {
                        final Calendar cal = Calendar.getInstance();

                        TimePickerDialog.OnTimeSetListener callback1 = new TimePickerDialog.OnTimeSetListener() {
                            Calendar cal1 = Calendar.getInstance();

                            @Override
                            public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String format;
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm  aa",Locale.US);
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                cal.set(Calendar.MINUTE, minute);
                                // Rejects an off time matching the stored on time's clock text.
                                if (!TextUtils.isEmpty(getstart()) && simpleDateFormat.format(new Date(Long.parseLong(getstart()))).equalsIgnoreCase(simpleDateFormat.format(new Date(cal.getTimeInMillis())))) {
                                    Toast.makeText(ActivityDarkModeFilter.this, "Please select valid Time.", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (new Date(cal.getTimeInMillis()).before(new Date(cal1.getTimeInMillis())))
                                        cal.add(Calendar.DATE, 1);
                                    format = simpleDateFormat.format(new Date(cal.getTimeInMillis()));
                                    Alarmset(cal.getTimeInMillis(), 1);
                                    end.setText("Off time  " + format);
                                    setend(String.valueOf(cal.getTimeInMillis()));
                                }
                            }
                        };
                        TimePickerDialog timePicker = new TimePickerDialog(ActivityDarkModeFilter.this, callback1, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                        timePicker.show();
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    // Show the ad
                    dialog.dismiss();
                    // The progress dialog is closed before the ad is shown; the picker waits for
                    // onInterstitialDismissed.
                    fInterstitialAd.show();
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Ad impression logged callback
                }
            };
            // The listener is attached before loadAd so no load or error callback is missed.
            fInterstitialAd.setAdListener(interstitialAdListener);

            fInterstitialAd.loadAd();
        } else {
            // Path without an ad: the same on- and off-time pickers open directly.
            if (action == 1) {
                final Calendar cal = Calendar.getInstance();

                TimePickerDialog.OnTimeSetListener callback1 = new TimePickerDialog.OnTimeSetListener() {
                    Calendar cal1 = Calendar.getInstance();

                    @Override
                    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String format;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm  aa",Locale.US);
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);
                        // Equal clock text to the stored off time gives a toast and leaves the on
                        // time unchanged.
                        if (!TextUtils.isEmpty(getend()) && simpleDateFormat.format(new Date(Long.parseLong(getend()))).equalsIgnoreCase(simpleDateFormat.format(new Date(cal.getTimeInMillis())))) {
                            Toast.makeText(ActivityDarkModeFilter.this, "Please select valid Time.", Toast.LENGTH_SHORT).show();
                        } else {
                            // A time earlier than when the picker opened is moved to tomorrow
                            // before it is armed and saved.
                            if (new Date(cal.getTimeInMillis()).before(new Date(cal1.getTimeInMillis())))
                                cal.add(Calendar.DATE, 1);
                            format = simpleDateFormat.format(new Date(cal.getTimeInMillis()));
                            Alarmset(cal.getTimeInMillis(), 0);
                            start.setText("On time  " + format);
                            setstart(String.valueOf(cal.getTimeInMillis()));
                        }
                    }
                };
                TimePickerDialog timePicker = new TimePickerDialog(ActivityDarkModeFilter.this, callback1, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                timePicker.show();
            } else if (action == 2) {
                final Calendar cal = Calendar.getInstance();

                TimePickerDialog.OnTimeSetListener callback1 = new TimePickerDialog.OnTimeSetListener() {
                    Calendar cal1 = Calendar.getInstance();

                    @Override
                    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String format;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm  aa",Locale.US);
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);
                        // Equal clock text to the stored on time gives a toast and leaves the off
                        // time unchanged.
                        if (!TextUtils.isEmpty(getstart()) && simpleDateFormat.format(new Date(Long.parseLong(getstart()))).equalsIgnoreCase(simpleDateFormat.format(new Date(cal.getTimeInMillis())))) {
                            Toast.makeText(ActivityDarkModeFilter.this, "Please select valid Time.", Toast.LENGTH_SHORT).show();
                        } else {
                            if (new Date(cal.getTimeInMillis()).before(new Date(cal1.getTimeInMillis())))
                                cal.add(Calendar.DATE, 1);
                            format = simpleDateFormat.format(new Date(cal.getTimeInMillis()));
                            // Arms the off alarm with request code 1, replacing any earlier off
                            // alarm, then shows and saves the new time.
                            Alarmset(cal.getTimeInMillis(), 1);
                            end.setText("Off time  " + format);
                            setend(String.valueOf(cal.getTimeInMillis()));
                        }
                    }
                };
                TimePickerDialog timePicker = new TimePickerDialog(ActivityDarkModeFilter.this, callback1, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                timePicker.show();
            }
        }
    }

    /**
     * EventBus calls this for each EService post while the activity is registered. The switch is
     * set to the opposite of stop. If that changes its state, the switch listener runs. For
     * example, EService(true) arriving while the switch is on turns it off, and with the
     * permission granted the listener posts EService(true) again; the second delivery leaves the
     * switch unchanged, so it stops there.
     */
    @Subscribe
    public void OnServiceEvent(EService event) {
        // setChecked calls the switch listener only when the checked state actually changes.
        nightswitch.setChecked(!event.stop);
    }

    private boolean permissionCheck(Activity activity) {

        // Below Android 6.0 the permission is granted at install, so the method returns true
        // without a dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PerOverlayCheck(activity)) {//Condition for the overlay permission check

            // The dialog is only shown here; false is returned at once, before the user answers.
            // Choosing yes opens the system settings screen and choosing no just closes the
            // dialog.
            new AlertDialog.Builder(activity)
                    .setTitle("Permission Request")
                    .setMessage("To use this functionality Draw Overlay Permission is required")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DrawOverlayPerReq(activity);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();

            return false;
        }
        return true;
    }


    public boolean PerOverlayCheck(Activity activity) {
        // Settings.canDrawOverlays exists from Android 6.0. In this class it is called only after
        // the SDK check in permissionCheck.
        return Settings.canDrawOverlays(activity);
    }     //returns true if permission is granted

    public void DrawOverlayPerReq(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Opens the system overlay permission screen for the package in the URI only while the
            // permission is still missing, using CODE as the request code.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:com.fenterex.blacktheme.darkmode"));
                startActivityForResult(intent, CODE);//Request Permission
            }
        }
    }

    public SharedPreferences getSharedPref() {
        // A single private file holds every key used here: dimValue, intensityValue, isDim,
        // isTimer, StartTime and EndTime. Each setter writes with apply, which returns before the
        // write reaches disk.
        return getSharedPreferences("sharedPreferences", MODE_PRIVATE);
    }

    public void SetDimm(int number) {
        SharedPreferences.Editor edit = getSharedPref().edit();
        edit.putInt("dimValue", number);
        edit.apply();
    }

    public int GetDimm(int value) {
        // -1 marks a missing key, so the caller's default is returned. For example, GetDimm(15)
        // gives 15 before any change and 40 after the bar was set to 40.
        if (getSharedPref().getInt("dimValue", -1) == -1)
            return value;
        return getSharedPref().getInt("dimValue", 15);
    }

    public void SetIns(int number) {
        SharedPreferences.Editor edit = getSharedPref().edit();
        edit.putInt("intensityValue", number);
        edit.apply();
    }

    public int GetIns(int value) {
        // Same -1 check as GetDimm, for intensityValue.
        if (getSharedPref().getInt("intensityValue", -1) == -1)
            return value;
        return getSharedPref().getInt("intensityValue", 25);
    }


    /**
     * isDim is the stored state of the filter switch that onCreate restores.
     */
    public void setrunning(boolean val) {
        SharedPreferences.Editor edit = getSharedPref().edit();
        edit.putBoolean("isDim", val);
        edit.apply();
    }

    public boolean gettimeon() {
        // isTimer is false until the timer switch is turned on for the first time.
        return getSharedPref().getBoolean("isTimer", false);
    }

    public void settimeon(boolean val) {
        SharedPreferences.Editor edit = getSharedPref().edit();
        edit.putBoolean("isTimer", val);
        edit.apply();
    }

    public boolean getrunning() {
        return getSharedPref().getBoolean("isDim", false);
    }

    public String getstart() {
        // An empty string means no on time has been set; otherwise the value is epoch milliseconds
        // written by setstart.
        return getSharedPref().getString("StartTime", "");
    }

    public void setstart(String val) {
        SharedPreferences.Editor edit = getSharedPref().edit();
        edit.putString("StartTime", val);
        edit.apply();
    }

    public String getend() {
        // An empty string means no off time has been set; otherwise the value is epoch
        // milliseconds written by setend.
        return getSharedPref().getString("EndTime", "");
    }

    public void setend(String val) {
        SharedPreferences.Editor edit = getSharedPref().edit();
        edit.putString("EndTime", val);
        edit.apply();
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and registering an already registered
        // subscriber makes EventBus throw, hence the isRegistered guard.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy means EService posts still reach the switch while the
        // activity is stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from the overlay settings screen, sent with CODE, is handled here.
        if (requestCode == CODE) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(this);
            }
        }
    }

    private void Alarmset(long timeInMillis, int requestCode) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, Alarm.class);
        // A PendingIntent with the same request code and an equal Intent is reused, and
        // AlarmManager replaces an existing alarm for it. Each code therefore holds at most one
        // pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, alarmIntent, 0);

        if (alarmManager != null) {
            // From Android 6.0, setExactAndAllowWhileIdle fires at the exact time even in idle
            // mode. From 4.4, set became inexact, so setExact is used there. Older versions use
            // set, which is exact on them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }
        }
    }

    private void filterset() {
        // The nine drawables are added in this order, which is the order the horizontal list shows
        // them.
        int image[] = {R.drawable.r1, R.drawable.r2, R.drawable.r3, R.drawable.r4, R.drawable.r5, R.drawable.r6, R.drawable.r7, R.drawable.r8, R.drawable.r9};

        for (int anImage : image) {
            FilterModel filterModel = new FilterModel();
            filterModel.setImg(anImage);
            filterlist.add(filterModel);
        }
    }
}
