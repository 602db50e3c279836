/*
 * Stores the favourites as JSON in the private "my_preference" file, using ListPreference's
 * format, plus one int count. Each lookup, add and remove reloads the whole list from preferences.
 * Add and remove then edit that fresh list and write it all back. Two stations count as the same
 * favourite only when indexOf finds matching stream URLs.
 */
package com.dorrorex.technomusicradiostation.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrorex.technomusicradiostation.Model.Model_Stations;

import java.util.List;

/**
 * Keeps the favourite stations, in the order they were added, and the settings count (1 lets the
 * sleep timer close the app). A favourite is the same station when its stream URL matches.
 */
public class MyPreference {

    private static final String PREFS_NAME = "my_preference";
    private static final String KEY_COUNT = "count";
    private static final String KEY_FAVORITES = "favorites";

    private final SharedPreferences preferences;

    private MyPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static MyPreference getInstance(Context context) {
        return new MyPreference(context);
    }

    public int getCount() {
        // Defaults to 0 when never set.
        return preferences.getInt(KEY_COUNT, 0);
    }

    public void setCount(int count) {
        preferences.edit().putInt(KEY_COUNT, count).apply();
    }

    public List<Model_Stations> getFavorites(Context context) {
        return ListPreference.fromJson(preferences.getString(KEY_FAVORITES, null));
    }

    public boolean isFavorite(Model_Stations station) {
        return indexOf(ListPreference.fromJson(preferences.getString(KEY_FAVORITES, null)), station) >= 0;
    }

    public void addFavorite(Context context, Model_Stations station) {
        List<Model_Stations> favorites = getFavorites(context);
        // A station whose stream URL is already stored is ignored, so duplicates never enter the
        // list; a new one goes to the end.
        if (indexOf(favorites, station) < 0) {
            favorites.add(station);
            saveFavorites(favorites);
        }
    }

    public void removeFavorite(Context context, Model_Stations station) {
        List<Model_Stations> favorites = getFavorites(context);
        int index = indexOf(favorites, station);
        if (index >= 0) {
            // Removes only the first match; since adds keep stream URLs unique, at most one entry
            // can match.
            favorites.remove(index);
            saveFavorites(favorites);
        }
    }

    private static int indexOf(List<Model_Stations> favorites, Model_Stations station) {
        for (int i = 0; i < favorites.size(); i++) {
            // TextUtils.equals treats two null URLs as equal, so two stations that both lack a
            // stream link count as the same favourite.
            if (TextUtils.equals(favorites.get(i).getStreaming_url(), station.getStreaming_url())) {
                return i;
            }
        }
        return -1;
    }

    private void saveFavorites(List<Model_Stations> favorites) {
        preferences.edit().putString(KEY_FAVORITES, ListPreference.toJson(favorites)).apply();
    }
}
