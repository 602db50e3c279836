/*
 * Lists the favourite stations kept by MyPreference in a two-column staggered grid, or shows a
 * no-favourites message when there are none. Tapping a station copies it into the static Constant
 * fields, starts RadiophonyService and Notification_Service, initializes the player with that
 * station and opens PlayerActivity. Parse can fill the grid from an XML stream of station elements
 * instead. A local broadcast receiver, created again on each resume, can end the whole process
 * once SleepCounter reports that the sleep timer has finished. onCreate calls init first, because
 * every later step uses the views it finds.
 */
package com.dorrorex.technomusicradiostation.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.dorrorex.technomusicradiostation.Constants.Constant;
import com.dorrorex.technomusicradiostation.Model.Model_Stations;
import com.dorrorex.technomusicradiostation.R;
import com.dorrorex.technomusicradiostation.Services.Notification_Service;
import com.dorrorex.technomusicradiostation.Services.RadiophonyService;
import com.dorrorex.technomusicradiostation.Utility.MyPreference;
import com.dorrorex.technomusicradiostation.Utility.SleepCounter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FavouriteActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;
    TextView tv_nofav;
    StationsListAdapter adapter;
    /**
     * The list the grid shows. The click handler indexes it by adapter position, so it must be the
     * same list the adapter was built with.
     */
    List<Model_Stations> list_stations;
    RadiophonyService service;

    public static String RECIEVER_NOTI_PLAYPAUSE="com.dorrorex.noti.playpause";

    public static String POSITION = "position";
    /**
     * This class listens on HomeActivity.COPA_MESSAGE, not on its own COPA_MESSAGE.
     */
    public static String COPA_MESSAGE = "home";

    public static String IMAGE_URL = "image_url";
    public static String STREAM_URL = "stream_url";

    /**
     * SetupRecyclerView sets the layout manager before SetAdapter attaches the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        init();
        LoadAd();
        SetService();
        RegisterReciever();
        SetupToolBar();
        SetupRecyclerView();
        SetAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on every resume, in place of the previous one. It is registered
        // only when the stored count equals 1, so the process can close when the sleep timer ends.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSTimeBroadcast);
        mSTimeBroadcast = new SleeperTimeBroadcast();
        if(MyPreference.getInstance(this).getCount()==1)
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mSTimeBroadcast,
                    new IntentFilter(HomeActivity.COPA_MESSAGE));
    }

    /**
     * Removes the receiver registered in onResume, so the broadcast manager no longer holds it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSTimeBroadcast);
    }


    /**
     * Initializes Mobile Ads with the app id resource and loads a banner into R.id.adView.
     */
    public void LoadAd(){

        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.admob_app_id));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Receiver registration happens in onResume; this body does nothing.
     */
    public void RegisterReciever(){


    }


    /**
     * list_stations starts empty here, and SetAdapter later replaces it.
     */
    public void init(){

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        tv_nofav = findViewById(R.id.tv_nofav);
        list_stations = new ArrayList<Model_Stations>();

    }

    public void SetupRecyclerView(){

        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

    }

    public void SetService(){

        // Keeps the RadiophonyService instance returned by getInstance.
        service = RadiophonyService.getInstance();

    }


    public void SetupToolBar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Favourites");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back_nav);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The stored favourites replace list_stations even when they are null. A null or empty list
     * only makes tv_nofav visible and leaves the grid with no adapter. Otherwise a new adapter is
     * attached over that same list.
     */
    public void SetAdapter(){

       List list =  MyPreference.getInstance(this).getFavorites(this);
       list_stations = list;
       if(list == null) tv_nofav.setVisibility(View.VISIBLE);
       else if(list.isEmpty()) tv_nofav.setVisibility(View.VISIBLE);
       else {
           adapter = new StationsListAdapter(list_stations);
           recyclerView.setAdapter(adapter);
           adapter.notifyDataSetChanged();
       }

    }


    /**
     * Reads station elements from an XML stream. Each start tag's name, image and link attributes
     * are held until the matching end tag, which adds a Model_Stations. A new adapter is attached
     * only when at least one station was read. The stream is closed afterwards, also after a
     * caught parse or IO error.
     */
    public void Parse(InputStream file) {

        // A new list, so the shown one stays until the XML brings stations.
        List<Model_Stations> shown = list_stations;
        list_stations = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // We will get the XML from an input stream
            xpp.setInput(file, null);
            int event = xpp.getEventType();
            // parsing until we have come to the end of document
            String name = "", image = "", url = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                // Get the name of the current element
                String tag = xpp.getName();
                // getName is null for text events, so tag is compared only in the START_TAG and
                // END_TAG cases.
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (tag.equalsIgnoreCase("station")) {
                            // An attribute missing from this station reads as null; the previous
                            // station's value is not kept.
                            name = xpp.getAttributeValue(null, "name");
                            image = xpp.getAttributeValue(null, "image");
                            url = xpp.getAttributeValue(null, "link");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (tag.equalsIgnoreCase("station")) {
                            Model_Stations station = new Model_Stations();
                            station.setStation_name(name);
                            station.setImage_url(image);
                            station.setStreaming_url(url);
                            Log.d("url", "" + image);
                            list_stations.add(station);
                        }
                        break;

                }
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(list_stations != null) {
            if (!list_stations.isEmpty()) {
                adapter = new StationsListAdapter(list_stations);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // No station was read, so the list shown before the call is restored.
                list_stations = shown;
            }
        }
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    /**
     * Binds each row's name and image from the list given to the constructor, which it holds by
     * reference rather than copying.
     */
    public class StationsListAdapter extends RecyclerView.Adapter<StationsListAdapter.StationViewHolder> {

        List<Model_Stations> list;
        String[] colors = {"#74AFAD","#D9853B", "#ECECEA", "#000000", "#E9E581", "#A2AB58", "#404040",
                "#F2AE72", "#8C4646", "#D96459", "#BFAF80", "#59323C", "#EEAA7B", "#E7DFDD",
                "#6D7993"};

        StationsListAdapter(List<Model_Stations> list_stations) {
            this.list = list_stations;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_list_row, viewGroup, false);
            return new StationViewHolder(view);
        }

        @Override
        public int getItemCount() {

            return list.size();
        }

        @Override
        public void onBindViewHolder(final StationViewHolder holder, int i) {

            holder.tv_station_name.setText(list.get(i).getStation_name());
            // Picasso loads the image URL asynchronously into the row's ImageView.
            Picasso.with(FavouriteActivity.this).load(list.get(i).getImage_url()).into(holder.iv_station);

        }

        public class StationViewHolder extends RecyclerView.ViewHolder  {

            TextView tv_station_name, tv_genre_name;
            ImageView iv_station, iv_fav, iv_play;
            FrameLayout relative;
            CardView cardView;

            public StationViewHolder(View itemView) {
                super(itemView);
                tv_station_name = itemView.findViewById(R.id.tv_station_name);
                iv_station = itemView.findViewById(R.id.iv_station);

                // Runs in order: fill the Constant fields with the tapped station, start
                // RadiophonyService with ACTION_ENABLE_STICKING, call initialize with the station
                // and 1, start Notification_Service, then open PlayerActivity with the extra
                // from=fav.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The position is read at click time, so it follows the row's current
                        // place in list_stations.
                        int adapterPosition = getAdapterPosition();

                        Constant.RADIO_STATION_NAME=list_stations.get(adapterPosition).station_name;
                        Constant.STREAMING_URL=list_stations.get(adapterPosition).getStreaming_url();
                        Constant.CURRENT_POSITION=adapterPosition;
                        Constant.IMAGE_URL=list_stations.get(adapterPosition).getImage_url();
                        Constant.IS_PLAYING=true;

                        Intent intent=new Intent(FavouriteActivity.this,RadiophonyService.class);
                        intent.setAction(Constant.ACTION_ENABLE_STICKING);
                        startService(intent);


                        RadiophonyService.initialize(getApplicationContext(),
                                list_stations.get(adapterPosition), 1);



                        Intent serviceIntent=new Intent(FavouriteActivity.this,Notification_Service.class);
                        serviceIntent.setAction(Constant.ACTION_ENABLE_STICKING);
                        startService(serviceIntent);

                        Intent in = new Intent(FavouriteActivity.this, PlayerActivity.class);
                        in.putExtra("from","fav");
                        startActivity(in);

                    }
                });

            }
        }

   }


    SleeperTimeBroadcast mSTimeBroadcast;
    /**
     * Only when SleepCounter.timer_finished is set does it close the task's activities, kill the
     * process and exit; any other broadcast is only logged.
     */
    private class SleeperTimeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (SleepCounter.timer_finished) {
                // finishAffinity also closes the activities below this one in the same task before
                // the process is killed.
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else
                Log.d("finish!", "finish!");

        }


    }
}
