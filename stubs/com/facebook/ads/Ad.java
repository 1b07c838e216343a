/*
 * Stand-in for the ad SDK com.facebook.ads, which cannot be had here. There is no ad server:
 * see README.md.
 */
package com.facebook.ads;

/** An ad that answers its listener. */
public interface Ad {
}
