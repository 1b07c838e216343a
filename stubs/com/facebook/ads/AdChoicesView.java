/*
 * Stand-in for the ad SDK com.facebook.ads, which cannot be had here. There is no ad server:
 * see README.md.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The AdChoices mark of a native ad: empty, as the blank ad has none. */
public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
