/*
 * Stand-in for the ad SDK com.facebook.ads, which cannot be had here. There is no ad server:
 * see README.md.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Where a native ad's icon goes; the blank ad has none. */
public class AdIconView extends View {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
