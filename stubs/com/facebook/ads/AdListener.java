/*
 * Stand-in for the ad SDK com.facebook.ads, which cannot be had here. There is no ad server:
 * see README.md.
 */
package com.facebook.ads;

/** What every ad answers after loadAd. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
