package com.dorrorex.technomusicradiostation.Constants;

import android.content.BroadcastReceiver;

/**
 * Playback state shared by the screens and services, and the app's settings.
 */
public class Constant {

    // Settings. API_URL is the station list (<station name image link/> elements); by default the
    // stand-in that stubs/serve-stations.sh serves on this machine.
    public static String API_URL = "http://127.0.0.1:8080/stations.xml";
    public static String DEVELOPER_ACCOUNT = "https://play.google.com/store/search?q=pub:Dorrorex&c=apps";
    // Last.fm API key for album art; none is set.
    public static String LAST_FM_KEY = "";

    public static final String ACTION_ENABLE_STICKING = "com.dorrorex.technomusicradiostation.action.ENABLE_STICKING";
    public static final String ACTION_DISABLE_STICKING = "com.dorrorex.technomusicradiostation.action.DISABLE_STICKING";

    public static boolean HOME_PRESSED = false;
    public static boolean STOP = false;
    public static boolean IS_PLAYING = false;
    public static boolean is_registered = false;
    public static boolean is_destroy = false;
    public static boolean NOTIFICATION_CREATED = false;

    // "nothing" until a station is chosen: Picasso refuses an empty path.
    public static String IMAGE_URL = "nothing";
    public static String RADIO_STATION_NAME = "";
    public static String ARTIST_NAME = "";
    public static String ALBUM_NAME = "";
    public static String STREAMING_URL = "";
    public static int CURRENT_POSITION = 0;
    public static int Session_id = 0;

    public static BroadcastReceiver playPause;
}
