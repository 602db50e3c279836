/*
 * Stores a single long, the last interstitial time, in the private "ad_preference"
 * SharedPreferences file. getInstance builds a new wrapper on each call, and every wrapper reads
 * and writes that same file.
 */
package com.dorrorex.technomusicradiostation.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time the last interstitial was opened.
 */
public class AdPreference {

    private static final String PREFS_NAME = "ad_preference";
    private static final String KEY_PREV_TIME = "prev_time";

    private final SharedPreferences preferences;

    private AdPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AdPreference getInstance(Context context) {
        return new AdPreference(context);
    }

    public void save_prev_time(long time) {
        preferences.edit().putLong(KEY_PREV_TIME, time).apply();
    }

    public long get_prev_time() {
        // Returns 0 when no time was ever saved.
        return preferences.getLong(KEY_PREV_TIME, 0);
    }
}
