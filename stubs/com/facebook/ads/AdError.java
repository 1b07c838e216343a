/*
 * Stand-in for the Audience Network ad SDK, which cannot be had here. There is no ad server:
 * see README.md.
 */
package com.facebook.ads;

/** Why an ad did not load. */
public class AdError {

    /** Set only by a test's own call: every later load answers onError instead of onAdLoaded. */
    public static boolean failLoads;

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
