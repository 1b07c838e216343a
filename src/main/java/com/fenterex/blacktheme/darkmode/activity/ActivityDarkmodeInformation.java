/*
 * Shows the information screen, whose toolbar up arrow closes the activity, and may place a
 * Facebook native ad in the ad container. onCreate increments a stored native-ad counter through
 * PreferenceSaver; when the new value is 1, it resets the counter and calls loadAd. loadAd builds
 * a NativeAd and listens for its result. Only a successful load makes the container visible and
 * passes the ad to inflateNative, which fills a layout_ad view with the ad's text and registers it
 * for clicks. A failed load is only logged, and the container keeps whatever visibility the layout
 * gave it.
 */
package com.fenterex.blacktheme.darkmode.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.fenterex.blacktheme.darkmode.R;
import com.fenterex.blacktheme.darkmode.utils.PreferenceSaver;

import java.util.ArrayList;
import java.util.List;

public class ActivityDarkmodeInformation extends AppCompatActivity {

    RelativeLayout ad_container;
    PreferenceSaver preferenceSaver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Tapping the up arrow only finishes this activity, which returns to whatever screen
        // started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ad_container = findViewById(R.id.ad_container);

        if(preferenceSaver==null)
            preferenceSaver=new PreferenceSaver(ActivityDarkmodeInformation.this);

        // The counter is incremented and then compared with 1. If getNativeCount returns what was
        // last stored, a stored 0 becomes 1, is reset to 0 and an ad is requested. A stored 3
        // would become 4, and no ad would be requested.
        preferenceSaver.setNativeCount(preferenceSaver.getNativeCount(0)+1);


        if(preferenceSaver.getNativeCount(0)==1){

            preferenceSaver.setNativeCount(0);

            // native Ad
            loadAd(ActivityDarkmodeInformation.this, ad_container, false);

        }

    }


    /**
     * Starts an asynchronous request, so nothing appears until the listener's onAdLoaded runs. The
     * placement id comes from the FB_Native string resource.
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

                // The container becomes visible only here, after a successful load.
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
        // Detaches any views this NativeAd was registered with earlier, before the new ones are
        // registered below.
        nativeAd.unregisterView();


        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        View widget = inflater.inflate(R.layout.layout_ad, nativeAdContainer, false);
        // Because false was passed to inflate, the widget gets the container's layout params
        // without being attached. It is attached here, and again after removeAllViews at the end.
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
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are passed as clickable. The body, social
        // context and sponsored label are not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAd.registerViewForInteraction(
                widget, nativeAdMedia, nativeAdIcon, clickableViews);

        // Clearing the container drops any earlier ad widget as well as the copy added above, so
        // this widget ends up as the container's only child.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(widget);


    }

}
