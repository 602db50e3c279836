/*
 * Persists a station list as a JSON array string under one key in the private "station_list"
 * preferences file. toJson and fromJson are package-level helpers that MyPreference also uses for
 * favourites, so both stores share one format: objects with name, image and link. Reading back
 * with nothing saved yields an empty list, and unparsable text yields an empty or partial list
 * instead of an error.
 */
package com.dorrorex.technomusicradiostation.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrorex.technomusicradiostation.Model.Model_Stations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last station list read from the server, so the player and the notification can page
 * through it.
 */
public class ListPreference {

    private static final String PREFS_NAME = "station_list";
    private static final String KEY_LIST = "list";

    private final SharedPreferences preferences;

    private ListPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ListPreference getInstance(Context context) {
        return new ListPreference(context);
    }

    public void SaveList(Context context, List<Model_Stations> list) {
        preferences.edit().putString(KEY_LIST, toJson(list)).apply();
    }

    public List<Model_Stations> getList(Context context) {
        // The null default when nothing is saved makes fromJson return an empty list.
        return fromJson(preferences.getString(KEY_LIST, null));
    }

    /**
     * A null field passed to JSONObject.put removes that key, so a station with no image is
     * written without "image".
     */
    static String toJson(List<Model_Stations> list) {
        JSONArray array = new JSONArray();
        try {
            for (Model_Stations station : list) {
                array.put(new JSONObject()
                        .put("name", station.station_name)
                        .put("image", station.image_url)
                        .put("link", station.streaming_url));
            }
        } catch (JSONException e) {
            // Stations added to the array before an exception are still returned.
            e.printStackTrace();
        }
        return array.toString();
    }

    static List<Model_Stations> fromJson(String json) {
        List<Model_Stations> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Model_Stations station = new Model_Stations();
                // optString with a null fallback keeps absent keys as null rather than turning
                // them into empty strings.
                station.setStation_name(object.optString("name", null));
                station.setImage_url(object.optString("image", null));
                station.setStreaming_url(object.optString("link", null));
                list.add(station);
            }
        } catch (JSONException e) {
            // A failure partway through keeps the stations read before it; text that is not an
            // array gives an empty list.
            e.printStackTrace();
        }
        return list;
    }
}
