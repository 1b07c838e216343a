/*
 * Stand-in for the ad SDK com.facebook.ads, which cannot be had here. There is no ad server:
 * see README.md.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Why an ad did not load. */
public class AdError {

    /** Set only by a test's own call: every later load answers onError instead of onAdLoaded. */
    public static boolean failLoads;

    private final String errorMessage;

    /** Answers a load on the main thread after the call returns, as a network SDK would. */
    static void answer(Ad ad, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads)
                listener.onError(ad, new AdError("No ad server"));
            else
                listener.onAdLoaded(ad);
        });
    }

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
