/*
 * Runs the radio player screen. It picks a station list from the "from" extra and mirrors the
 * playback state held in Constant fields into the play/pause and favourite icons. Whenever that
 * state changes, it sends start intents to RadiophonyService and Notification_Service. Stream
 * titles from AudiostreamMetadataManager are cleaned and split into artist and track, which starts
 * a Last.fm track lookup whose album image URL lands in Constant.IMAGE_URL before the notification
 * is refreshed. Next and previous wrap around the list and reinitialise the radio service, and a
 * call-state listener pauses and resumes playback on its own. init must run before the other
 * onCreate steps because they use its views, and GetStationList must run before SetMusicData,
 * which indexes list_stations.
 */
package com.dorrorex.technomusicradiostation.Activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorrorex.technomusicradiostation.Constants.Constant;
import com.dorrorex.technomusicradiostation.Model.Model_Stations;
import com.dorrorex.technomusicradiostation.R;
import com.dorrorex.technomusicradiostation.Services.Notification_Service;
import com.dorrorex.technomusicradiostation.Services.RadiophonyService;
import com.dorrorex.technomusicradiostation.Utility.ListPreference;
import com.dorrorex.technomusicradiostation.Utility.MyPreference;
import com.dorrorex.technomusicradiostation.Utility.SleepCounter;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves all five player buttons, because the activity is their shared click
 * listener.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_playpause, iv_fav, iv_alarm;
    TextView tv_station_name, tv_artist, tv_album;
    Model_Stations station;
    /**
     * Read once when the activity is built; SetMetaData reads stream titles only when this is
     * above KITKAT (API 19).
     */
    int currentapiVersion = Build.VERSION.SDK_INT;
    /**
     * Action string that the PlayPause receiver filters on; any broadcast with this action toggles
     * playback.
     */
    public static String RECIEVER_NOTI_PLAYPAUSE = "hello1";
    PlayPause reciever_playpause;
    List<Model_Stations> list_stations;
    SleeperTimeBroadcast mSTimeBroadcast;
    public static String MESSAGE_TIMER="player";
    /**
     * Set when a ringing or off-hook call pauses the player and cleared when idle resumes it, so
     * an idle report without a call before it never starts playback.
     */
    boolean paused_by_call;


    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the shared is_destroy flag is raised; init
        // and SetListeners clear it again on the next create.
        super.onBackPressed();
        Constant.is_destroy = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player);
        init();
        LoadAd();
        RegisterReciever();
        GetStationList();
        SetListeners();
        SetMusicData();
        // getSystemService can return null, so registration here and removal in onDestroy are both
        // skipped in that case.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.is_destroy = true;
        // Undoes the three registrations of this screen: the global play/pause receiver, the local
        // sleep-timer receiver from the last resume, and the call-state listener.
        unregisterReceiver(reciever_playpause);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSTimeBroadcast);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override

    protected void onResume() {
        super.onResume();
        // Removing the previous instance before making a new one keeps at most one sleep-timer
        // receiver registered across repeated resumes.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSTimeBroadcast);
        mSTimeBroadcast= new SleeperTimeBroadcast();
        Constant.HOME_PRESSED = false;
        // The sleep-timer receiver is registered only while the settings switch has stored a count
        // of 1. It replaces the one of the previous resume.
        if (MyPreference.getInstance(this).getCount()==1) {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mSTimeBroadcast, new IntentFilter(HomeActivity.COPA_MESSAGE));
        }

    }

    /**
     * Looks up the views every later step touches, so it has to run before them.
     */
    public void init() {

        tv_station_name = findViewById(R.id.tv_station_name);
        tv_artist = findViewById(R.id.tv_artist);
        iv_playpause = findViewById(R.id.iv_playupause);
        iv_fav = findViewById(R.id.iv_fav);
        iv_alarm = findViewById(R.id.iv_alarm);
        tv_album = findViewById(R.id.tv_album);
        Constant.is_destroy = false;
    }

    public void SetListeners() {

        iv_playpause.setOnClickListener(this);
        iv_alarm.setOnClickListener(this);
        iv_fav.setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_previous).setOnClickListener(this);
        Constant.is_destroy = false;

    }


    /**
     * "play" reuses the stored list and refills the labels from the last Constant values, "fav"
     * loads the favourites, and any other value loads the stored list; matching ignores case.
     * Constant.CURRENT_POSITION is later used as an index into whichever list is chosen here.
     */
    public void GetStationList() {

        String from = getIntent().getStringExtra("from");
        if (from.equalsIgnoreCase("play")) {
            list_stations = ListPreference.getInstance(PlayerActivity.this).getList(PlayerActivity.this);
            tv_artist.setText(Constant.ARTIST_NAME);
            tv_album.setText(Constant.ALBUM_NAME);
            tv_station_name.setText(Constant.RADIO_STATION_NAME);
            Constant.STOP = true;
            Log.d("hello", "null");
        }
        else if (from.equalsIgnoreCase("fav")) {
            list_stations = MyPreference.getInstance(PlayerActivity.this).getFavorites(PlayerActivity.this);

        }
        else {
            list_stations = ListPreference.getInstance(PlayerActivity.this).getList(PlayerActivity.this);
        }

    }

    /**
     * Does nothing while the service has no playing station. Otherwise both branches set the star
     * from the list entry at CURRENT_POSITION and restart metadata on STREAMING_URL. They differ
     * only in the play/pause icon and in the paused branch calling pause on the service.
     */
    public void SetMusicData() {

        station = RadiophonyService.getInstance().getPlayingRadioStation();
        if (station != null) {
            if (Constant.IS_PLAYING) {
                iv_playpause.setImageResource(R.drawable.pause_btn);

                if (MyPreference.getInstance(this).isFavorite(list_stations.get(Constant.CURRENT_POSITION))) {
                    iv_fav.setImageResource(R.drawable.star_fill);
                } else {
                    iv_fav.setImageResource(R.drawable.star);
                }
                SetMetaData(Constant.STREAMING_URL);

            } else {
                    iv_playpause.setImageResource(R.drawable.play_btn);
                // Keeps the service in step with IS_PLAYING being false when the screen opens on a
                // stopped station.
                RadiophonyService.getInstance().pause();

                if (MyPreference.getInstance(this).isFavorite(list_stations.get(Constant.CURRENT_POSITION))) {
                    iv_fav.setImageResource(R.drawable.star_fill);
                } else {
                    iv_fav.setImageResource(R.drawable.star);
                }
                SetMetaData(Constant.STREAMING_URL);
            }
        }
    }

    /**
     * The share item's listener returns false, so the normal menu handling still runs after Share.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sharemenu, menu);
        menu.findItem(R.id.action_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_share) {
                    Share();
                }
                return false;
            }
        });
        return true;
    }

    public void Share() {

        String station_name = tv_station_name.getText().toString();
        String metaData = tv_artist.getText().toString() + " - " + tv_album.getText().toString();
        String msgBack = " I am Listening to " + metaData + " on " + station_name;
        String musicBack = ".You too can listen by using this app: " + "https://play.google.com/store/apps/details?id=com.dorrorex.technomusicradiostation";
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, msgBack + musicBack);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Registered on the context, not through LocalBroadcastManager, so broadcasts from outside
     * this process can reach it; onDestroy removes it.
     */
    public void RegisterReciever() {

        reciever_playpause = new PlayPause();
        registerReceiver(reciever_playpause, new IntentFilter(RECIEVER_NOTI_PLAYPAUSE));
    }

    /**
     * Each call points the metadata manager at url and hands it a new listener before starting it.
     * On KITKAT or lower, no metadata is read and only the station name is shown.
     */
    public void SetMetaData(String url) {
        if (currentapiVersion > Build.VERSION_CODES.KITKAT) {
            Uri  uri=Uri.parse(url);

            OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
                @Override
                public void onNewStreamTitle(String streamUrl, String streamTitle) {
                    Log.d("title2",streamTitle);
                    // Strip links and the "StreamUrl=" tag from the stream title
                    if(streamTitle.contains("http")){
                       streamTitle = streamTitle.replaceAll("https?://\\S+\\s?", "");
                        Log.d("title",streamTitle);
                        if(streamTitle.contains("StreamUrl=")){
                          streamTitle=  streamTitle.replace("StreamUrl=","");
                            Log.d("title1",streamTitle);

                        }
                    }else {
                        if(streamTitle.contains("StreamUrl=")){
                            streamTitle=  streamTitle.replace("StreamUrl=","");

                        }
                    }

                    // Titles that arrive while IS_PLAYING is false are dropped, so labels and
                    // notification keep the last title.
                    if (Constant.IS_PLAYING) {
                        tv_station_name.setText(Constant.RADIO_STATION_NAME);

                        Intent serviceIntent = new Intent(PlayerActivity.this, Notification_Service.class);
                        serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                        startService(serviceIntent);

                        // Title is expected as "artist-track"
                        if(streamTitle.contains("-")) {

                            // Splits at the first '-' only, keeping the spaces. For example, "A -
                            // B - C" gives artist "A " and album " B - C"; AlbumArtParsing trims
                            // both before encoding.
                            String artist = streamTitle.substring(0, streamTitle.indexOf('-'));
                            String album = streamTitle.substring(streamTitle.indexOf('-') + 1, streamTitle.length());
                            Constant.ARTIST_NAME = artist;
                            Constant.ALBUM_NAME = album;

                            tv_artist.setText(artist);
                            tv_album.setText(album);


                            // The exception can only come from URLEncoder, and UTF-8 is a charset
                            // every Java platform must support.
                            try {
                                AlbumArtParsing(artist,album);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        else {

                            // Without a '-' only the labels are cleared; Constant.ARTIST_NAME and
                            // ALBUM_NAME keep the previous title.
                            tv_artist.setText("");
                            tv_album.setText("");

                        }

                    }

                }

                @Override
                public void onNewHeaders(String streamUrl, List<String> bitrate, List<String> metaInt, List<String> name, List<String> genre, List<String> url) {


                }
            };
            // Requests the stream with one of the library's preset user agents.
            AudiostreamMetadataManager.getInstance()
                    .setUri(uri)
                    .setOnNewMetadataListener(onNewMetadataListener)
                    .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER)
                    .start();
        }
        else {

            // Uses the list entry at CURRENT_POSITION, so that index must be valid for
            // list_stations.
            tv_station_name.setText(list_stations.get(Constant.CURRENT_POSITION).getStation_name());
            tv_artist.setText("");
            tv_album.setText("");
        }

    }
    /**
     * Both parts are trimmed and URL-encoded before being placed in a Last.fm track.getinfo query.
     * For example, "A B " becomes "A+B".
     */
    private void AlbumArtParsing(String artist, String album) throws UnsupportedEncodingException {


        String artist_encod = URLEncoder.encode(artist.trim(), "UTF-8");
        String album_encod = URLEncoder.encode(album.trim(), "UTF-8");
        String apiURL = "http://ws.audioscrobbler.com/2.0/?method=track.getinfo&api_key=" + Constant.LAST_FM_KEY + "&artist=" + artist_encod + "&track=" + album_encod + "&format=json";

        AsyncHttpClient client = new AsyncHttpClient();
        // The query travels in the URL of a POST. onFailure is empty, so a failed request leaves
        // IMAGE_URL and the notification as they were.
        client.post(apiURL, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {

                System.out.println("----response album art 111----" + responseString);

                String trackval = null;
                try {
                    JSONObject object = new JSONObject(responseString);
                    // Walks track, then album, then its image array, taking the third entry (index
                    // 2) and its "#text" URL. Any missing key, or fewer than three images, throws
                    // JSONException.
                    trackval = object.getString("track");

                    JSONObject jobj = new JSONObject(trackval);
                    // Tests the raw text of the track object for the substring "album"; if it is
                    // absent, nothing is changed.
                    if (trackval.contains("album")) {
                        String album_json = jobj.getString("album");
                        JSONObject object_album = new JSONObject(album_json);
                        JSONArray albumarr = object_album.getJSONArray("image");
                        JSONObject img_obj = albumarr.getJSONObject(2);
                        String album_art_url = img_obj.getString("#text");
                        // An empty image URL, or no playing station, leaves IMAGE_URL unchanged.
                        if (station != null && !album_art_url.isEmpty()) {
                            Constant.IMAGE_URL = album_art_url;
                            Intent serviceIntent = new Intent(PlayerActivity.this, Notification_Service.class);
                            serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                            startService(serviceIntent);

                        }

                        System.out.println("----response album art----" + album_art_url);
                    }

                } catch (JSONException e) {
                    // The notification is refreshed even when parsing fails, using whatever
                    // IMAGE_URL already holds.
                    Intent serviceIntent = new Intent(PlayerActivity.this, Notification_Service.class);
                    serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                    startService(serviceIntent);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.iv_playupause:
                HandlePlayPause();
                break;

            case R.id.iv_fav:
                AddFavourite();
                break;

            case R.id.iv_alarm:
                SetAlarm();
                break;

            case R.id.iv_next:
                SetNext();
                break;

            case R.id.iv_previous:
                SetPrevious();
                break;
        }

    }

    /**
     * Initialises Mobile Ads with the app id resource, then loads a banner into the layout's
     * adView.
     */
    public void LoadAd() {

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Toggles on the shared IS_PLAYING flag. Pausing stops the service and refreshes the
     * notification. Playing restarts metadata, sets the flag, starts RadiophonyService with
     * ACTION_ENABLE_STICKING and then refreshes the notification.
     */
    public void HandlePlayPause() {

        if (Constant.IS_PLAYING) {
            RadiophonyService.getInstance().pause();
            iv_playpause.setImageResource(R.drawable.play_btn);
            Constant.IS_PLAYING = false;
            Intent serviceIntent = new Intent(PlayerActivity.this, Notification_Service.class);
            serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
            startService(serviceIntent);

        }
        else {
            iv_playpause.setImageResource(R.drawable.pause_btn);
            SetMetaData(Constant.STREAMING_URL);
            Constant.IS_PLAYING = true;
            Intent radioIntent = new Intent(PlayerActivity.this, RadiophonyService.class);
            radioIntent.setAction(Constant.ACTION_ENABLE_STICKING);
            startService(radioIntent);
            Intent serviceIntent = new Intent(PlayerActivity.this, Notification_Service.class);
            serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
            startService(serviceIntent);

        }

    }

    public void SetAlarm() {

        startActivity(new Intent(PlayerActivity.this, SleeperActivity.class));
    }

    /**
     * Wraps past the end. For example, with 5 stations and position 4, next_position 5 reaches 5,
     * so position 0 is used; the list must hold at least one station.
     */
    public void SetNext() {


        int next_position = Constant.CURRENT_POSITION + 1;

        if (next_position >= list_stations.size()) {
            Constant.CURRENT_POSITION = 0;
            next_position = 0;
        }
        Constant.STREAMING_URL = list_stations.get(next_position).getStreaming_url();


        // Artist and album labels are hidden for HLS (.m3u8) streams and shown for the others.
        if(list_stations.get(next_position).getStreaming_url().endsWith(".m3u8")){

            tv_artist.setVisibility(View.GONE);
            tv_album.setVisibility(View.GONE);

        }
        else {

            tv_artist.setVisibility(View.VISIBLE);
            tv_album.setVisibility(View.VISIBLE);
        }

        // The Constant fields are set before SetMusicData because it reads CURRENT_POSITION and
        // STREAMING_URL for the star and the metadata.
        Constant.CURRENT_POSITION = next_position;
        Constant.IMAGE_URL = list_stations.get(next_position).getImage_url();
        Constant.RADIO_STATION_NAME = list_stations.get(next_position).station_name;
        tv_station_name.setText(Constant.RADIO_STATION_NAME);
        SetMusicData();

        Intent radioIntent = new Intent(PlayerActivity.this, RadiophonyService.class);
        radioIntent.setAction(Constant.ACTION_ENABLE_STICKING);
        startService(radioIntent);


        // Hands the newly chosen station to the service after the start intent; the notification
        // is refreshed last.
        RadiophonyService.initialize(getApplicationContext(), list_stations.get(next_position), 1);
        Intent serviceIntent = new Intent(PlayerActivity.this, Notification_Service.class);
        serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
        startService(serviceIntent);

    }

    /**
     * Wraps before the start. For example, with 5 stations and position 0, prev_position -1
     * becomes 4.
     */
    public void SetPrevious() {

        int prev_position = Constant.CURRENT_POSITION - 1;

        if (prev_position < 0) {
            prev_position = list_stations.size() - 1;
            Constant.CURRENT_POSITION = prev_position;
        }

        Constant.STREAMING_URL = list_stations.get(prev_position).getStreaming_url();



        if(list_stations.get(prev_position).getStreaming_url().endsWith(".m3u8")){

           tv_artist.setVisibility(View.GONE);
           tv_album.setVisibility(View.GONE);

       }
       else {

           tv_artist.setVisibility(View.VISIBLE);
           tv_album.setVisibility(View.VISIBLE);
       }

        Constant.CURRENT_POSITION = prev_position;
        Constant.IMAGE_URL = list_stations.get(prev_position).getImage_url();
        Constant.RADIO_STATION_NAME = list_stations.get(prev_position).station_name;
        tv_station_name.setText(Constant.RADIO_STATION_NAME);

        SetMusicData();

        Intent radioIntent = new Intent(PlayerActivity.this, RadiophonyService.class);
        radioIntent.setAction(Constant.ACTION_ENABLE_STICKING);
        startService(radioIntent);


        RadiophonyService.initialize(getApplicationContext(), list_stations.get(prev_position), 1);
        Intent serviceIntent = new Intent(PlayerActivity.this, Notification_Service.class);
        serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
        startService(serviceIntent);

    }

    /**
     * Builds a station from the current Constant name, image and URL, asks MyPreference whether it
     * is a favourite, then flips it, updating the star before the stored list.
     */
    public void AddFavourite() {

        Model_Stations station = new Model_Stations();
        station.station_name = Constant.RADIO_STATION_NAME;
        station.image_url = Constant.IMAGE_URL;
        station.streaming_url = Constant.STREAMING_URL;

        if (MyPreference.getInstance(PlayerActivity.this).isFavorite(station)) {
            iv_fav.setImageResource(R.drawable.star);
            MyPreference.getInstance(PlayerActivity.this).removeFavorite(PlayerActivity.this, station);
        } else {
            iv_fav.setImageResource(R.drawable.star_fill);
            MyPreference.getInstance(PlayerActivity.this).addFavorite(PlayerActivity.this, station);
        }
    }


    // Pauses playback during calls and resumes it when the call ends
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Ringing and off-hook act alike: they pause only when the player exists, then mark
            // the pause as caused by a call.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                Log.i("Log", "State : RING RING");
                if (RadiophonyService.exoPlayer != null) {

                    RadiophonyService.getInstance().pause();
                    iv_playpause.setImageResource(R.drawable.play_btn);
                    Intent serviceIntent = new Intent(PlayerActivity.this, Notification_Service.class);
                    serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                    startService(serviceIntent);
                    Constant.IS_PLAYING = false;
                    paused_by_call = true;

                }
            }
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                Log.i("Log", "State : OFFHOOK");
                if (RadiophonyService.exoPlayer != null) {

                    RadiophonyService.getInstance().pause();
                    iv_playpause.setImageResource(R.drawable.play_btn);
                    Intent serviceIntent = new Intent(PlayerActivity.this, Notification_Service.class);
                    serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                    startService(serviceIntent);
                    Constant.IS_PLAYING = false;
                    paused_by_call = true;

                }
            }
            // Idle restarts playback only after a call paused it, even if it was paused before the
            // call. The idle report on registration, when the screen opens, leaves it as it is.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.i("Log", "State : IDLE");
                if (RadiophonyService.exoPlayer != null && paused_by_call) {
                    paused_by_call = false;


                    iv_playpause.setImageResource(R.drawable.pause_btn);
                    // Playback resumes by starting RadiophonyService again rather than by a direct
                    // play call, the same way HandlePlayPause does.
                    Intent radioIntent = new Intent(PlayerActivity.this, RadiophonyService.class);
                    radioIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                    startService(radioIntent);
                    Intent serviceIntent = new Intent(PlayerActivity.this, Notification_Service.class);
                    serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                    startService(serviceIntent);
                    Constant.IS_PLAYING = true;

                }
            }

        }
    };

    /**
     * Toggles through HandlePlayPause, so a broadcast and the on-screen button go through one
     * path.
     */
    public class PlayPause extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("----playpause Event-----");

            System.out.println("----playpause value-----" + Constant.IS_PLAYING);
            HandlePlayPause();

        }
    }

    /**
     * Cancels the notification that was posted with id 2.
     */
    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(2);
    }

    // Closes the app once the sleep timer has finished
    private class SleeperTimeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive while the timer is still running, so only a finished timer
            // closes the app. The notification is cancelled first, because nothing runs after
            // killProcess.
            if (SleepCounter.timer_finished) {
                clearNotification();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);


            } else {

                Log.d("finish!", "finish!");
            }


        }

    }
}
