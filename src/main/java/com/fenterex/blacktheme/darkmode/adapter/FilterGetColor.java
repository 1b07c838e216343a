/*
 * Builds ARGB colours from a palette of six-digit RGB hex strings. The alpha comes from a level
 * written as two decimal digits, so level 25 gives alpha 0x25, which is 37 of 255.
 */
package com.fenterex.blacktheme.darkmode.adapter;

import android.graphics.Color;

import java.util.Locale;

public class FilterGetColor {

    public static int filtermaincolor = 0;

    public static String[] filtercolor = {"412001","cc2e00","b25600","19181d","0e3206","FFE400","FF648A","72D1FB","54E2D7"};

    public static String dp(int i) {
        return String.format(Locale.US, "%02d", i);
    }

    public static int getColorIntensity(int i) {
        return Color.parseColor("#" + dp(i) + filtercolor[filtermaincolor]);
    }

    public static int getfilterdim(int i) {
        return Color.parseColor("#" + dp(i) + "000000");
    }
}
