/*
 * Runs the app's main screen: a navigation drawer, day/night/auto radio buttons that drive
 * UiModeManager night mode, and cards that open the dark mode filter screen and the information
 * screen. onCreate wires these views and may request a native ad through the same counter gate as
 * the information screen. It shows one of two cards depending on API level and ticks the radio
 * that matches the current night mode through filterupdate. Every radio, card and drawer entry
 * that changes the mode or opens a screen goes through adload with an action code from 1 to 5.
 * adload either performs the action at once, or first shows an interstitial and performs it when
 * that ad is dismissed or fails to load.
 */
package com.fenterex.blacktheme.darkmode.activity;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.navigation.NavigationView;
import com.fenterex.blacktheme.darkmode.R;
import com.fenterex.blacktheme.darkmode.utils.NetworkManagerPro;
import com.fenterex.blacktheme.darkmode.utils.PreferenceSaver;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own drawer item listener, so onNavigationItemSelected handles every drawer
 * tap.
 */
public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "ActivityMain";
    DrawerLayout drawer;
    /**
     * Fetched once in onCreate; every night-mode read and write in this class goes through it.
     */
    private UiModeManager uim;
    /**
     * Kept in step by hand: each branch that sets a mode checks exactly one of the three and
     * unchecks the other two.
     */
    RadioButton day, night, auto;
    TextView warning;
    CardView modeCard, displaySettingsCard, filterCard;
    RelativeLayout ad_container;
    /**
     * Created lazily in onCreate or adload. Both gate counters (getNativeCount/setNativeCount and
     * getcount/setcount) are read and written through it.
     */
    PreferenceSaver preferenceSaver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The two 0 arguments are the open/close description string ids. syncState then makes the
        // toolbar icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, 0, 0);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view_notification);
        navigationView.setNavigationItemSelectedListener(this);
        uim = ContextCompat.getSystemService(this, UiModeManager.class);
        modeCard = findViewById(R.id.darkSideView);
        displaySettingsCard = findViewById(R.id.darkSideView2);
        filterCard = findViewById(R.id.cardDimView);
        ad_container = findViewById(R.id.ad_container);
        if (preferenceSaver == null)
            preferenceSaver = new PreferenceSaver(ActivityMain.this);

        // Uses the same increment-then-compare gate as the information screen: a stored 0 becomes
        // 1, is reset to 0, and the native ad is requested.
        preferenceSaver.setNativeCount(preferenceSaver.getNativeCount(0) + 1);

        if (preferenceSaver.getNativeCount(0) == 1) {
            preferenceSaver.setNativeCount(0);
            // native Ad
            loadAd(ActivityMain.this, ad_container, false);
        }
        // API 29 and up gets displaySettingsCard, older versions get modeCard; exactly one of the
        // two is visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            modeCard.setVisibility(View.GONE);
            displaySettingsCard.setVisibility(View.VISIBLE);
        } else {
            modeCard.setVisibility(View.VISIBLE);
            displaySettingsCard.setVisibility(View.GONE);
        }
        warning = findViewById(R.id.warn);
        day = findViewById(R.id.radioDay);
        night = findViewById(R.id.radioNight);
        auto = findViewById(R.id.radioAuto);

        // Action codes: 1 is day, 2 is night, 3 is automatic, 4 opens the filter screen and 5
        // opens the information screen. adload and its listener branch on these numbers.
        day.setOnClickListener(view -> adload(1));
        night.setOnClickListener(view -> adload(2));
        auto.setOnClickListener(view -> adload(3));
        filterCard.setOnClickListener(view -> adload(4));
        CardView cardwarn = findViewById(R.id.card);
        cardwarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adload(5);
            }
        });
        // The initial radio state comes from the system's current night mode, not from any saved
        // choice.
        filterupdate();

        String wstr = getString(R.string.pievers);
        SpannableString sb = new SpannableString(wstr);
        // Only characters 75 to 84 of the pievers string become the link. These offsets must
        // change together with the text.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link color is set before calling super, which paints the span text in
                // ds.linkColor. On versions below API 29, linkColor keeps the value it already
                // had.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ds.linkColor = getResources().getColor(R.color.colorAccent);
                }
                ds.setUnderlineText(true);
                super.updateDrawState(ds);
            }
        }, 75, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warning.setText(sb);
        // Without LinkMovementMethod the ClickableSpan would not receive taps. The transparent
        // highlight keeps the tapped span from flashing a background color.
        warning.setMovementMethod(LinkMovementMethod.getInstance());
        warning.setHighlightColor(Color.TRANSPARENT);

        
    }

    /**
     * Runs the given action, possibly behind an interstitial. The count gate works like the
     * native one: at 1 it resets to 0 and an interstitial is requested; otherwise the action runs
     * at once.
     */
    private void adload(int action) {
        // Same lazy creation as in onCreate, so adload does not depend on which runs first.
        if (preferenceSaver == null)
            preferenceSaver = new PreferenceSaver(ActivityMain.this);
        // This counter is separate from the native-ad one. A stored 0 reaches 1 and is reset, and
        // the interstitial path runs; any other value runs the action directly.
        preferenceSaver.setcount(preferenceSaver.getcount(0) + 1);


        if (preferenceSaver.getcount(0) == 1) {
            preferenceSaver.setcount(0);

            // The dialog cannot be cancelled, so it stays up until onAdLoaded or onError dismisses
            // it.
            Dialog progressDialog = new Dialog(ActivityMain.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_dialog_progress);
            TextView loading = progressDialog.findViewById(R.id.progress_tv);
            loading.setText(getString(R.string.showing_ad));
            loading.setTextColor(ContextCompat.getColor(ActivityMain.this, R.color.white));
            loading.setTextSize(15);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Each pass through this branch replaces the field with a new interstitial. The field
            // lets onAdLoaded call show on it.
            fInterstitialAd = new InterstitialAd(ActivityMain.this, getString(R.string.FB_Interstitial));
            fInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The chosen action runs only after the user closes the ad.
                    if (action == 1) {
                        uim.setNightMode(UiModeManager.MODE_NIGHT_NO);
                        // Below API 23, night mode is paired with car mode: night enables car
                        // mode, while day and auto disable it. filterupdate relies on this pairing
                        // when it reads the state back.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            uim.disableCarMode(0);
                        }
                        day.setChecked(true);
                        night.setChecked(false);
                        auto.setChecked(false);
                    } else if (action == 2) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            uim.enableCarMode(0);
                        }
                        uim.setNightMode(UiModeManager.MODE_NIGHT_YES);
                        day.setChecked(false);
                        night.setChecked(true);
                        auto.setChecked(false);
                    } else if (action == 3) {
                        uim.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            uim.disableCarMode(0);
                        }
                        day.setChecked(false);
                        night.setChecked(false);
                        auto.setChecked(true);
                    } else if (action == 4) {
                        startActivity(new Intent(ActivityMain.this, ActivityDarkModeFilter.class));
                    } else if (action == 5) {
                        startActivity(new Intent(ActivityMain.this, ActivityDarkmodeInformation.class));
                    }

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A load failure still performs the action, so the user's tap is not lost to
                    // an ad error.
                    progressDialog.dismiss();
                    if (action == 1) {
                        uim.setNightMode(UiModeManager.MODE_NIGHT_NO);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            uim.disableCarMode(0);
                        }
                        day.setChecked(true);
                        night.setChecked(false);
                        auto.setChecked(false);
                    } else if (action == 2) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            uim.enableCarMode(0);
                        }
                        uim.setNightMode(UiModeManager.MODE_NIGHT_YES);
                        day.setChecked(false);
                        night.setChecked(true);
                        auto.setChecked(false);
                    } else if (action == 3) {
                        uim.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            uim.disableCarMode(0);
                        }
                        day.setChecked(false);
                        night.setChecked(false);
                        auto.setChecked(true);

                    } else if (action == 4) {
                        startActivity(new Intent(ActivityMain.this, ActivityDarkModeFilter.class));
                    } else if (action == 5) {
                        startActivity(new Intent(ActivityMain.this, ActivityDarkmodeInformation.class));
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The spinner is dismissed before the interstitial covers the screen, so it
                    // does not need dismissing in onInterstitialDismissed.
                    progressDialog.dismiss();
                    fInterstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }
            });
            // load the ad
            fInterstitialAd.loadAd();
        } else {

            // This path runs when no ad is due and performs the same action table as the two
            // listener callbacks, immediately.
            if (action == 1) {
                uim.setNightMode(UiModeManager.MODE_NIGHT_NO);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    uim.disableCarMode(0);
                }
                day.setChecked(true);
                night.setChecked(false);
                auto.setChecked(false);
            } else if (action == 2) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    uim.enableCarMode(0);
                }
                uim.setNightMode(UiModeManager.MODE_NIGHT_YES);
                day.setChecked(false);
                night.setChecked(true);
                auto.setChecked(false);
            } else if (action == 3) {
                uim.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    uim.disableCarMode(0);
                }
                day.setChecked(false);
                night.setChecked(false);
                auto.setChecked(true);

            } else if (action == 4) {
                startActivity(new Intent(ActivityMain.this, ActivityDarkModeFilter.class));
            } else if (action == 5) {
                startActivity(new Intent(ActivityMain.this, ActivityDarkmodeInformation.class));
            }
        }
    }

    /**
     * All three radios are cleared first, so a night mode value that matches none of the branches
     * leaves none checked.
     */
    private void filterupdate() {
        day.setChecked(false);
        night.setChecked(false);
        auto.setChecked(false);
        int type = uim.getNightMode();

        if (type == UiModeManager.MODE_NIGHT_AUTO) {
            auto.setChecked(true);
        } else if (type == UiModeManager.MODE_NIGHT_NO) {
            day.setChecked(true);
        } else if (type == UiModeManager.MODE_NIGHT_YES) {
            // From API 23, a YES value checks night directly. Below it, night is checked only if
            // the device is in car mode, matching how action 2 enables car mode; otherwise day is
            // checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                night.setChecked(true);
            } else {
                int mode = uim.getCurrentModeType();
                if (mode == Configuration.UI_MODE_TYPE_CAR) {
                    night.setChecked(true);
                } else {
                    day.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The radios are refreshed first. recreate then rebuilds the activity, which reruns
        // onCreate and also advances the native-ad counter again.
        filterupdate();
        recreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu stays empty.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer. Only when the drawer is already closed does it ask
        // before finishing.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            AlertDialog alertDialog = new AlertDialog.Builder(ActivityMain.this).create();
            alertDialog.setMessage("You want to exit app ?");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // These drawer entries reuse adload's action codes 4 and 5, so they pass through the same
        // interstitial gate as the cards.
        if (id == R.id.displayfilter) {
            adload(4);
        } else if (id == R.id.benifites) {
            adload(5);
        } else if (id == R.id.rate) {
            final String appPackageName = "com.fenterex.blacktheme.darkmode";
            Intent marketIntent = null;
            try {
                // The market scheme opens the store app. If no activity handles it, the catch
                // retries with the store's web page. NO_HISTORY keeps the store out of this task's
                // back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
                marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(marketIntent);
            } catch (ActivityNotFoundException anfe) {
                marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(marketIntent);
            }

        } else if (id == R.id.privacy) {

            // The policy page opens only when one of the NetworkManagerPro checks reports a mobile
            // or Wi-Fi connection; otherwise a short toast is shown.
            if (NetworkManagerPro.isConnectedMobile(ActivityMain.this) || NetworkManagerPro.isConnectedWifi(ActivityMain.this)) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/2020/08/privacy-policy.htm")));
            } else {
                Toast.makeText(ActivityMain.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.share) {
            // Any exception thrown while building or starting the chooser is caught and ignored.
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                String shareMessage = "Care your eyes and get good sleep with the best reducing blue light.\n\n";
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.fenterex.blacktheme.darkmode" + "\n\n";
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(sendIntent, "choose one"));
            } catch (Exception ignored) {
            }
        }

        // Every branch falls through to close the drawer. Returning true marks the tapped item as
        // the selected one.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the interstitial from the most recent gated adload; the listener uses it to call show
     * once the ad has loaded.
     */
    private InterstitialAd fInterstitialAd;

    /**
     * Follows the same native-ad flow as the information screen: it requests the FB_Native
     * placement and, only on a successful load, shows the container and fills it through
     * inflateNative.
     */
    public void loadAd(
            final Context context,
            final RelativeLayout nativeAdContainer, final boolean LARGE) {

        Log.e("Try", "facebook native call");

        final NativeAd nativeAd = new NativeAd(context, getResources().getString(R.string.FB_Native));


        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets.

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Try", "facebook error = " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Try", "faceboook loaded");

                // Visibility changes only on success; a failed request is only logged.
                nativeAdContainer.setVisibility(View.VISIBLE);

                // Inflate Native Ad into Container
                inflateNative(context, nativeAd, nativeAdContainer);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        nativeAd.setAdListener(nativeAdListener);

        // load the ad
        nativeAd.loadAd();


    }

    private void inflateNative(Context context, NativeAd nativeAd, RelativeLayout nativeAdContainer) {
        // Detaches the views from any earlier registration of this ad before the new ones are
        // registered.
        nativeAd.unregisterView();


        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        View widget = inflater.inflate(R.layout.layout_ad, nativeAdContainer, false);
        nativeAdContainer.addView(widget);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = widget.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = widget.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = widget.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = widget.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = widget.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = widget.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = widget.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = widget.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAd.registerViewForInteraction(
                widget, nativeAdMedia, nativeAdIcon, clickableViews);

        // Removes earlier ad widgets together with the copy added above, so the container ends up
        // holding only this widget.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(widget);


    }
}
