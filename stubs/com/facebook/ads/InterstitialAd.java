/*
 * Stand-in for the Audience Network ad SDK, which cannot be had here. There is no ad server:
 * see README.md.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. It loads blank, answering on the main thread after loadAd returns; show()
 * displays it and closes it at once, as a user closing it would.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdError.failLoads)
                listener.onError(this, new AdError("No ad server"));
            else
                listener.onAdLoaded(this);
        });
    }

    public void show() {
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
