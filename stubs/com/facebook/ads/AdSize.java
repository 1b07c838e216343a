/*
 * Stand-in for the ad SDK com.facebook.ads, which cannot be had here. There is no ad server:
 * see README.md.
 */
package com.facebook.ads;

/** A banner's height. */
public enum AdSize {
    BANNER_HEIGHT_90
}
