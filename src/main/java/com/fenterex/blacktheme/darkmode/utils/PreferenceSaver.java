/*
 * Stores two integer counters in the app-private "data" SharedPreferences file. Each counter has a
 * setter that writes through one shared Editor and a getter that takes the value to return when
 * the key was never written. The constructor creates the preferences and editor, and each method
 * recreates them if they are null. Writes use apply, so the disk write is asynchronous but later
 * reads see the new value at once.
 */
package com.fenterex.blacktheme.darkmode.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceSaver {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;
    String PREFERENCE_NAME = "data";
    String COUNTER = "counter";
    String COUNTER_NATIVE = "counter_native";

    public PreferenceSaver(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = this.sharedPreferences.edit();
        // Applying an edit with no changes stores nothing.
        editor.apply();
    }

    public void setcount(int counter) {
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (editor == null)
            editor = sharedPreferences.edit();

        editor.putInt(COUNTER, counter);
        // The same editor is reused on every call, and apply commits to memory immediately.
        editor.apply();
    }

    public int getcount(int counter) {
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The argument is only the default, for example getcount(0) before any setcount returns 0.
        return sharedPreferences.getInt(COUNTER, counter);
    }

    public void setNativeCount(int counter) {
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (editor == null)
            editor = sharedPreferences.edit();

        editor.putInt(COUNTER_NATIVE, counter);
        editor.apply();
    }

    /**
     * Reads the native counter key, which is separate from the one getcount reads, with the
     * argument as default.
     */
    public int getNativeCount(int counter) {
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(COUNTER_NATIVE, counter);
    }
}
