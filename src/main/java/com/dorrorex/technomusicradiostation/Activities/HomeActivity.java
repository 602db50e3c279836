/*
 * The home screen of a radio app. It downloads an XML station list from Constant.API_URL, turns
 * each station element into a Model_Stations, and shows the stations in a searchable two-column
 * grid. Tapping a station copies its details into the shared Constant fields, starts
 * RadiophonyService and Notification_Service, and opens PlayerActivity, sometimes followed by an
 * interstitial ad. A play/pause receiver is registered on each resume and dropped on pause unless
 * HomeWatcher has set Constant.HOME_PRESSED. A sleep-timer receiver and the back-button dialog
 * both stop the services and end the process.
 */
package com.dorrorex.technomusicradiostation.Activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.dorrorex.technomusicradiostation.Constants.Constant;
import com.dorrorex.technomusicradiostation.Model.Model_Stations;
import com.dorrorex.technomusicradiostation.Notifications.RegistrationIntentService;
import com.dorrorex.technomusicradiostation.R;
import com.dorrorex.technomusicradiostation.Services.Notification_Service;
import com.dorrorex.technomusicradiostation.Services.RadiophonyService;
import com.dorrorex.technomusicradiostation.Utility.AdPreference;
import com.dorrorex.technomusicradiostation.Utility.HomeWatcher;
import com.dorrorex.technomusicradiostation.Utility.ListPreference;
import com.dorrorex.technomusicradiostation.Utility.MyPreference;
import com.dorrorex.technomusicradiostation.Utility.OnHomePressedListener;
import com.dorrorex.technomusicradiostation.Utility.SleepCounter;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Acts as click listener for both the drawer list rows and the iv_go button, and dispatches on
 * position or view id.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    RecyclerView recyclerView;
    StationsListAdapter adapter;
    RadiophonyService service;


    private DrawerLayout drawerLayout;
    ListView lv_drawer;
    List<String> list_drawer;
    Toolbar toolbar;

    ActionBarDrawerToggle drawerToggle;
    AdRequest adRequest1;
    InterstitialAd interstitialAd;
    private long lastTimeAdShown = System.currentTimeMillis();
    private long lastTimeAdFail = System.currentTimeMillis();
    /**
     * Starts true, so the first tap on a station shows a loaded interstitial; onAdClosed sets it
     * false, and after that the ad depends on openTimeReached.
     */
    private boolean isAdShown = true;


    /**
     * Action of the local broadcast that the sleep-timer receiver listens for in onResume.
     */
    public static String COPA_MESSAGE = "home";
    /**
     * The play/pause receiver is registered with PlayerActivity's constant of the same name, not
     * with this field.
     */
    public static String RECIEVER_NOTI_PLAYPAUSE = "hello";
    public static String STREAM_URL = "stream_url";
    public static String POSITION = "position";
    public static String IMAGE_URL = "image_url";

    /**
     * Time an interstitial opened, also persisted through AdPreference so station taps can read it
     * back.
     */
    private long prevTime = 0;


    List<Model_Stations> list_stations;

    private static final String TAG = "MainActivity";
    /**
     * Request code passed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * Static, so these point at the views of the HomeActivity created most recently; onResume
     * fills them from Constant.
     */
    public static ImageView iv_now_playing;
    public static TextView tv_station_name, tv_artist_name;
    FrameLayout frameLayout;
    PlayPause reciever_playpause;

    private boolean isLoaded = false;

    ImageView iv_go;


    String[] list_drawer_array =
            {
                    "Following",
                    "Rate App",
                    "More Apps",
                    "Settings"
            };

    /**
     * Recreated on each onResume and unregistered in onDestroy.
     */
    SleeperTimeBroadcast mSTimeBroadcast;
    /**
     * Overwritten on every station tap and compared with the stored interstitial open time.
     */
    private long currentTime;

    /**
     * Back never leaves directly; it asks for confirmation through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        Showdialoge();
    }

    /**
     * Builds a title-less confirmation dialog that a touch outside cannot dismiss. "Yes" tears
     * down playback and ends the process; "No" only closes the dialog.
     */
    public void Showdialoge() {

        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog);

        TextView tv_yes = dialog.findViewById(R.id.tv_yes);
        TextView tv_no = dialog.findViewById(R.id.tv_no);

        dialog.show();
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the player first, then sends DISABLE_STICKING to Notification_Service so
                // its notification is released before the process ends.
                stopService(new Intent(getApplicationContext(), RadiophonyService.class));

                Intent serviceIntent = new Intent(getApplicationContext(), Notification_Service.class);
                serviceIntent.setAction(Constant.ACTION_DISABLE_STICKING);
                startService(serviceIntent);
                // Here we remove our receiver from active receivers
                // that way it won't be called anymore by the system
                unregisterReceiver(reciever_playpause);

                // Cancels notification id 2, the same id that onDestroy cancels.
                clearNotification();

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

                HomeActivity.this.finish();
                dialog.dismiss();
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Removes the player notification, which is posted under id 2.
     */
    public void clearNotification() {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(2);
    }


    /**
     * The order matters: init finds the views that every later step uses, and the toolbar must be
     * set before the drawer toggle attaches to it. The grid gets its layout manager before
     * CallApi's asynchronous response installs an adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        init();
        SetupToolBar();
        SetupDrawer();
        LoadAd();
        Homewatcher();
        LoadInterstitial();
        SetService();
        SetupRecyclerView();
        CallApi();
        RegisterFCM();


    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the drawer icon to the drawer's restored open or closed state once the activity
        // is fully created.
        drawerToggle.syncState();
    }

    /**
     * Both short and long home presses set Constant.HOME_PRESSED, which makes onPause keep the
     * play/pause receiver registered.
     */
    public void Homewatcher() {
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Constant.HOME_PRESSED = true;

            }

            @Override
            public void onHomeLongPressed() {
                Constant.HOME_PRESSED = true;

            }
        });
        mHomeWatcher.startWatch();
    }


    /**
     * Creates the interstitial and starts the first load. The listener requests a new ad after
     * each close and records the open time in AdPreference. It also tracks load success or failure
     * in isLoaded.
     */
    public void LoadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loads the next ad at once, so a later station tap can find one ready.
                requestNewInterstitial();
                isAdShown = false;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                isLoaded = false;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                prevTime = System.currentTimeMillis();
                AdPreference.getInstance(HomeActivity.this).save_prev_time(prevTime);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isLoaded = true;
            }
        });
        requestNewInterstitial();
    }

    /**
     * Each load uses a fresh AdRequest, which is also stored in adRequest1.
     */
    public void requestNewInterstitial() {
        adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The play/pause receiver is registered on every resume, in place of one that home kept.
        // onPause unregisters it unless home was pressed.
        Constant.STOP = false;
        Constant.HOME_PRESSED = false;
        RegisterReciever();

        // Removes the receiver of the previous resume before a new instance takes its place.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSTimeBroadcast);
        mSTimeBroadcast = new SleeperTimeBroadcast();

        // The now-playing bar is shown only while Constant.IS_PLAYING is set. It reads the name
        // and image saved on the station tap and joins artist and album as "Artist - Album".
        if (Constant.IS_PLAYING) {
            frameLayout.setVisibility(View.VISIBLE);
            Picasso.with(HomeActivity.this).load(Constant.IMAGE_URL).into(iv_now_playing);
            tv_station_name.setText(Constant.RADIO_STATION_NAME);
            tv_artist_name.setText(Constant.ARTIST_NAME + " - " + Constant.ALBUM_NAME);
            // Selecting the artist view lets a marquee-styled TextView scroll long text.
            tv_artist_name.setSelected(true);
        } else
            frameLayout.setVisibility(View.GONE);

        // The sleep-timer receiver listens for COPA_MESSAGE local broadcasts only when the stored
        // count is 1. It replaces the one of the previous resume.
        if (MyPreference.getInstance(HomeActivity.this).getCount() == 1) {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mSTimeBroadcast, new IntentFilter(COPA_MESSAGE));
        }
    }


    /**
     * Builds the search action view in code, using the toolbar's themed context. Every text change
     * re-filters the grid, and submit does nothing beyond logging.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Search stations");
        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);
        changeSearchViewTextColor(searchView);
        // Replaces the plain hint set above with a white, HTML-coloured hint taken from resources.
        searchView.setQueryHint(Html.fromHtml("<font color = #FFFFFF>" + getResources().getString(R.string.Search_Stations) + "</font>"));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                System.out.println("search query submit");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("tap");
                // The adapter is null until the first successful parse, so typing before the list
                // arrives has no effect.
                if (adapter != null) {
                    adapter.filter(newText);
                }
                return false;
            }
        });
        return true;
    }

    /**
     * Reaches the SearchView's inner text field by its library id and makes both text and hint
     * white at 16 units.
     */
    private void changeSearchViewTextColor(ViewGroup viewGroup) {
        SearchView.SearchAutoComplete et_extended = viewGroup.findViewById(R.id.search_src_text);
        et_extended.setHintTextColor(getResources().getColor(android.R.color.white));
        et_extended.setTextSize(16);
        et_extended.setTextColor(Color.WHITE);
    }

    /**
     * Starts RegistrationIntentService only when Play Services is available and the preference
     * "sentTokenToServer" is still false; a missing preference counts as false.
     */
    public void RegisterFCM() {
        if (checkPlayServices()) {

            // Start IntentService to register this application for push notifications.
            boolean sentToken = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("sentTokenToServer", false);
            if (!sentToken) {
                if (checkPlayServices()) {
                    Intent intent = new Intent(this, RegistrationIntentService.class);
                    startService(intent);
                }

            }
        }
    }


    /**
     * Looks up the views and creates the empty station list; it must run before any other setup
     * step.
     */
    public void init() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        list_stations = new ArrayList<>();

        drawerLayout = findViewById(R.id.drawerlayout);
        lv_drawer = findViewById(R.id.lv_drawer);
        iv_now_playing = findViewById(R.id.iv_now_playing);
        frameLayout = findViewById(R.id.relative);
        tv_station_name = findViewById(R.id.tv_station_name);
        tv_artist_name = findViewById(R.id.tv_artist);
        iv_go = findViewById(R.id.iv_go);

    }

    /**
     * Connects the toggle to the drawer so the toolbar icon opens and closes it, and fills the
     * drawer from DrawerAdapter. The listener on iv_now_playing has an empty body, so taps on the
     * image do nothing.
     */
    public void SetupDrawer() {
        drawerToggle = setupDrawerToggle();
        drawerLayout.addDrawerListener(drawerToggle);

        lv_drawer.setOnItemClickListener(this);
        iv_go.setOnClickListener(this);

        final DrawerAdapter drawerAdapter = new DrawerAdapter(this);
        lv_drawer.setDivider(null);
        lv_drawer.setAdapter(drawerAdapter);

        iv_now_playing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    }

    /**
     * Initializes the Mobile Ads SDK with the app id from resources, then loads the banner in the
     * layout.
     */
    public void LoadAd() {
        MobileAds.initialize(getApplicationContext(), this.getResources().getString(R.string.admob_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void SetupRecyclerView() {
        // Two columns laid out vertically, with item heights free to differ.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void SetService() {
        // Stores whatever singleton instance RadiophonyService holds when the activity is created.
        service = RadiophonyService.getInstance();
    }

    public void SetupToolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Keeps two lists. The caller's list is held by reference, so filtering also changes
     * list_stations. temp is a copy of every station taken at construction, and filter rebuilds
     * the shown list from it.
     */
    public class StationsListAdapter extends RecyclerView.Adapter<StationsListAdapter.StationViewHolder> {

        List<Model_Stations> list;
        List<Model_Stations> temp;

        String[] colors =
                {
                        "#74AFAD",
                        "#D9853B",
                        "#ECECEA",
                        "#000000",
                        "#E9E581",
                        "#A2AB58",
                        "#404040",
                        "#F2AE72",
                        "#8C4646",
                        "#D96459",
                        "#BFAF80",
                        "#59323C",
                        "#EEAA7B",
                        "#E7DFDD",
                        "#6D7993"
                };

        /**
         * temp is copied once here, so a later parse needs a new adapter for searches to see the
         * new stations.
         */
        StationsListAdapter(List<Model_Stations> list) {
            this.list = list;
            temp = new ArrayList<>();
            temp.addAll(list);
        }

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_row, parent, false);

            return new StationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StationViewHolder holder, int position) {
            // Only the name and image are bound; Picasso loads the image URL into the row
            // asynchronously.
            holder.tv_station_name.setText(list.get(position).getStation_name());

            Picasso.with(HomeActivity.this).load(list.get(position).getImage_url()).into(holder.iv_station);

        }

        /**
         * Lowercases the query and the names with the default locale and keeps stations whose name
         * contains the query. For example, "TEC" becomes "tec" and matches "Techno One" and
         * "HiTech". An empty query restores every station from temp.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            list.clear();
            if (charText.length() == 0) {
                list.addAll(temp);
            } else {
                for (Model_Stations wp : temp) {
                    if (wp.getStation_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(wp);
                    }
                }
            }
            // The whole grid is refreshed, because any number of rows may have changed.
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Only tv_station_name and iv_station are looked up; the other view fields stay null.
         */
        public class StationViewHolder extends RecyclerView.ViewHolder {
            TextView tv_station_name, tv_genre_name;
            ImageView iv_station, iv_fav;
            CardView cardView;
            FrameLayout relative;

            public StationViewHolder(View itemView) {
                super(itemView);

                tv_station_name = itemView.findViewById(R.id.tv_station_name);
                iv_station = itemView.findViewById(R.id.iv_station);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both branches set up playback the same way; the only difference is that
                        // the first one shows the interstitial as well.
                        currentTime = System.currentTimeMillis();
                        // True when the time since the stored open time is not negative. For
                        // example, stored 1000 and now 5000 gives 4000 >= 0, so it is true.
                        boolean openTimeReached = currentTime - AdPreference.getInstance(HomeActivity.this).get_prev_time() >= 0;
                        // The ad shows only when one is loaded and either isAdShown is still set
                        // or openTimeReached holds.
                        if (interstitialAd.isLoaded() && (isAdShown || openTimeReached)) {

                            // Indexes list_stations, which is the same list object the adapter
                            // filters, so a position in a filtered grid still points at the tapped
                            // station.
                            int position = getAdapterPosition();

                            Constant.RADIO_STATION_NAME = list_stations.get(position).station_name;
                            Constant.STREAMING_URL = list_stations.get(position).getStreaming_url();
                            Constant.CURRENT_POSITION = position;
                            Constant.IMAGE_URL = list_stations.get(position).getImage_url();
                            // Marks playback as on for the now-playing bar and the play/pause
                            // receiver, and clears is_registered.
                            Constant.IS_PLAYING = true;
                            Constant.is_registered = false;

                            Intent radioIntent = new Intent(HomeActivity.this, RadiophonyService.class);
                            radioIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                            // The player service is started first and then initialized with the
                            // chosen station; the notification service is then told to stick.
                            startService(radioIntent);

                            RadiophonyService.initialize(getApplicationContext(), list_stations.get(position), 1);

                            Intent serviceIntent = new Intent(HomeActivity.this, Notification_Service.class);
                            serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                            startService(serviceIntent);

                            Intent intent_Play = new Intent(HomeActivity.this, PlayerActivity.class);
                            intent_Play.putExtra("from", "home");
                            startActivity(intent_Play);
                            // The interstitial is shown after PlayerActivity has been started.
                            interstitialAd.show();
                            Log.d("MyAd", "show");


                        } else {

                            int position = getAdapterPosition();

                            Constant.RADIO_STATION_NAME = list_stations.get(position).station_name;
                            Constant.STREAMING_URL = list_stations.get(position).getStreaming_url();
                            Constant.CURRENT_POSITION = position;
                            Constant.IMAGE_URL = list_stations.get(position).getImage_url();
                            Constant.IS_PLAYING = true;
                            Constant.is_registered = false;


                            Intent radioIntent = new Intent(HomeActivity.this, RadiophonyService.class);
                            radioIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                            startService(radioIntent);

                            RadiophonyService.initialize(getApplicationContext(), list_stations.get(position), 1);

                            Intent serviceIntent = new Intent(HomeActivity.this, Notification_Service.class);
                            serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                            startService(serviceIntent);

                            Intent intent_Play = new Intent(HomeActivity.this, PlayerActivity.class);
                            intent_Play.putExtra("from", "home");
                            startActivity(intent_Play);
                        }

                    }
                });
            }
        }
    }


    public void Parse(InputStream inputStream) {

        // A new list, so a second response replaces rather than appends, and the shown one stays
        // until a response brings stations.
        List<Model_Stations> shown = list_stations;
        list_stations = new ArrayList<>();

        XmlPullParserFactory parserFactory;
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();

            // A null encoding lets the pull parser detect the encoding from the document itself.
            parser.setInput(inputStream, null);

            int eventType = parser.getEventType();

            // Attributes are kept from a station start tag until its end tag. A missing attribute
            // is stored as null.
            String current_station = "";
            String current_image = "";
            String current_link = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {

                // getName is null for text and document events, but it is only read in the tag
                // cases below.
                String name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Case-insensitive, so <Station> and <STATION> are both accepted.
                        if (name.equalsIgnoreCase("station")) {
                            current_station = parser.getAttributeValue(null, "name");
                            current_image = parser.getAttributeValue(null, "image");
                            current_link = parser.getAttributeValue(null, "link");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Each station is added at its end tag, so a self-closing <station
                        // name="A" image="i" link="l"/> still yields one entry.
                        if (name.equalsIgnoreCase("station")) {
                            Model_Stations model = new Model_Stations();
                            model.setStation_name(current_station);
                            model.setImage_url(current_image);
                            model.setStreaming_url(current_link);
                            Log.d("url", "" + current_image);
                            list_stations.add(model);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a non-empty result replaces the grid. It gets a new adapter, because the old
        // adapter's temp copy would not contain the new stations, and the list is saved through
        // ListPreference.
        if (list_stations != null && !list_stations.isEmpty()) {

            adapter = new StationsListAdapter(list_stations);
            recyclerView.setAdapter(adapter);
            ListPreference.getInstance(this).SaveList(this, list_stations);

            adapter.notifyDataSetChanged();
        } else {
            list_stations = shown;
        }


        // The stream is closed whether or not parsing succeeded.
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends an asynchronous GET to the station feed. On success the response bytes are wrapped in
     * a stream and handed to Parse; on failure only a log line is written and the grid keeps its
     * current content.
     */
    public void CallApi() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.API_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {

                Log.d("response", responseBody.toString());

                InputStream inputStream = new ByteArrayInputStream(responseBody);
                Parse(inputStream);

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("response", "failure");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }
        });
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Returns true only on SUCCESS. A resolvable problem shows the Play Services dialog, and
        // any other problem finishes this activity; both cases return false.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions follow the order of DrawerAdapter's five rows, and each case closes the drawer
        // before leaving the screen.
        switch (position) {
            case 0:
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(this, FavouriteActivity.class);
                startActivity(intent);
                break;

            case 1:
                drawerLayout.closeDrawer(Gravity.LEFT);
                // Opens the store page for this app's package name; if nothing handles the flagged
                // intent, the same URL is opened again without the flags.
                Uri uri_rate = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket_rate = new Intent(Intent.ACTION_VIEW, uri_rate);
                // Open the store in its own task without keeping it in history
                goToMarket_rate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket_rate);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case 2:
                drawerLayout.closeDrawer(Gravity.LEFT);
                // Same pattern as the rating entry, but with the URL in
                // Constant.DEVELOPER_ACCOUNT.
                Uri uri_more = Uri.parse(Constant.DEVELOPER_ACCOUNT);
                Intent goToMarket_more = new Intent(Intent.ACTION_VIEW, uri_more);
                // Open the store in its own task without keeping it in history
                goToMarket_more.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket_more);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.DEVELOPER_ACCOUNT)));
                }
                break;
            case 3:
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;

            case 4:
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent privacyIntent = new Intent(this, PrivacyPolicy.class);
                startActivity(privacyIntent);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the player with "from" set to "play", unlike a station tap, which passes
            // "home".
            case R.id.iv_go:
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("from", "play");
                startActivity(intent);
                break;

        }
    }


    /**
     * Row i shows label i and icon images[i], so the two lists must keep the same length and order
     * as the cases in onItemClick.
     */
    public class DrawerAdapter extends BaseAdapter {

        Context context;


        LayoutInflater inflater;
        List<String> list;

        int[] images =
                {
                        R.drawable.follow,
                        R.drawable.rate,
                        R.drawable.playstore,
                        R.drawable.settings,
                        R.drawable.lock

                };

        public DrawerAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            Populate_List();
        }

        /**
         * Builds five fixed labels; positions 0 to 4 match the five drawables in images.
         */
        public void Populate_List() {
            list = new ArrayList<>();
            list.clear();
            list.add("FAVORITOS");
            list.add("CALIFICAR");
            list.add("+ APPS");
            list.add("CONFIGURACI\u00d3N");
            list.add("PRIVACIDAD");
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * One view type per row, so a recycled view is only ever reused for the same row.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row view and its cached ViewHolder when one is passed in, and inflates a
            // new one only on first use.
            View v = convertView;
            ViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.drawer_list_item, parent, false);
                holder = new ViewHolder();

                holder.tv_item = v.findViewById(R.id.tv_item);
                holder.iv_item = v.findViewById(R.id.iv_item);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.tv_item.setText(list.get(position));
            holder.iv_item.setImageDrawable(getResources().getDrawable(images[position]));

            return v;
        }

        public class ViewHolder {
            TextView tv_item;
            ImageView iv_item;
        }
    }

    /**
     * Clearing the field makes a second call do nothing instead of unregistering twice.
     */
    public void unRegister() {
        if (reciever_playpause != null)
            unregisterReceiver(reciever_playpause);
        reciever_playpause = null;
    }

    /**
     * Drops any earlier instance so only one play/pause receiver is registered at a time. The new
     * one is published through Constant.playPause and is_registered.
     */
    public void RegisterReciever() {
        unRegister();
        reciever_playpause = new PlayPause();
        registerReceiver(reciever_playpause, new IntentFilter(PlayerActivity.RECIEVER_NOTI_PLAYPAUSE));
        Constant.playPause = reciever_playpause;
        Constant.is_registered = true;
    }

    /**
     * Toggles playback on each broadcast. When Constant.STOP is set it only unregisters itself.
     * While playing it pauses the player and refreshes the notification. Otherwise it restarts the
     * player service and the notification.
     */
    public class PlayPause extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----playpause Event-----");
            System.out.println("----playpause value1111-----" + Constant.IS_PLAYING);


            if (Constant.STOP) {
                unRegister();
            } else if (Constant.IS_PLAYING) {
                RadiophonyService.getInstance().pause();
                Constant.IS_PLAYING = false;
                Intent serviceIntent = new Intent(HomeActivity.this, Notification_Service.class);
                serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                startService(serviceIntent);
            } else {
                Constant.IS_PLAYING = true;
                Intent radioIntent = new Intent(HomeActivity.this, RadiophonyService.class);
                radioIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                startService(radioIntent);

                Intent serviceIntent = new Intent(HomeActivity.this, Notification_Service.class);
                serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                startService(serviceIntent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down playback the same way the exit dialog does: it stops the player, releases the
        // notification service and cancels notification 2.
        super.onDestroy();

        Constant.is_registered = false;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSTimeBroadcast);
        stopService(new Intent(getApplicationContext(), RadiophonyService.class));

        Intent serviceIntent = new Intent(getApplicationContext(), Notification_Service.class);
        serviceIntent.setAction(Constant.ACTION_DISABLE_STICKING);
        startService(serviceIntent);

        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(2);
    }


    /**
     * Exits the app only when SleepCounter reports that the timer has finished; any earlier
     * broadcast is just logged.
     */
    private class SleeperTimeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SleepCounter.timer_finished) {
                stopService(new Intent(getApplicationContext(), RadiophonyService.class));

                Intent serviceIntent = new Intent(getApplicationContext(), Notification_Service.class);
                serviceIntent.setAction(Constant.ACTION_DISABLE_STICKING);
                startService(serviceIntent);
                // Here we remove our receiver from active receivers
                // that way it won't be called anymore by the system
                unRegister();

                clearNotification();
                // Finishes every activity in this task before the process is killed.
                HomeActivity.this.finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else
                Log.d("finish!", "finish!");
        }
    }

    /**
     * The play/pause receiver survives a home press, so notification controls keep working while
     * the app is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!Constant.HOME_PRESSED)
            unRegister();
    }
}
