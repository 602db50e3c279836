/*
 * Builds the foreground player notification for the radio app and keeps it shown while playback
 * runs. onCreate reads the station that RadiophonyService last stored through its static state,
 * along with the saved station list. onStartCommand then acts on the intent action: the enable
 * action builds the custom notification and starts foreground, and the disable action removes it
 * and stops the service. The notification's texts, play/pause icon and image come from static
 * fields of Constant, not from the station read in onCreate. Picasso then loads the image into the
 * notification's RemoteViews and reposts notification 2.
 */
package com.dorrorex.technomusicradiostation.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.dorrorex.technomusicradiostation.Activities.PlayerActivity;
import com.dorrorex.technomusicradiostation.Constants.Constant;
import com.dorrorex.technomusicradiostation.Model.Model_Stations;
import com.dorrorex.technomusicradiostation.R;
import com.dorrorex.technomusicradiostation.Utility.ListPreference;

import java.util.List;

public class Notification_Service extends Service {


    /**
     * Static, so every instance shares it; onCreate overwrites it with the playing station, which
     * can be null.
     */
    public static Model_Stations data = new Model_Stations();
    String radio_name = "";
    String img_url = "";
    NotificationCompat.Builder builder;
    NotificationManager notificationmanager;
    List<Model_Stations> list_stations;
    Notification foregroundNote;
    RemoteViews remoteViews;
    String title = "";
    int bigIconId = 0;
    @Override
    public void onCreate() {
        super.onCreate();

        // RadiophonyService keeps the station in a static field, so this returns whatever its
        // initialize last stored, or null if initialize never ran.
        data = RadiophonyService.getInstance().getPlayingRadioStation();

        list_stations = ListPreference.getInstance(this).getList(this);
        // With no station, radio_name and img_url keep their empty defaults.
        if (data != null) {
            radio_name = Notification_Service.data.getStation_name();
            img_url = Notification_Service.data.getImage_url();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public static Notification_Service service;

    /**
     * Returns the static field, creating an instance with new when it is empty; an instance made
     * that way has not run onCreate.
     */
    public static Notification_Service getInstance() {
        if (service == null)
            service = new Notification_Service();
        return service;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent, so action stays null, neither
        // branch matches, and only START_STICKY is returned.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        Log.d("APP", "service action:" + action);
        if (Constant.ACTION_ENABLE_STICKING.equals(action)) {
            CustomNotification();
        } else if (Constant.ACTION_DISABLE_STICKING.equals(action)) {
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }



    // to create Custom Notification
    public void CustomNotification()
    {
        remoteViews = new RemoteViews(getPackageName(), R.layout.player_noti_layout);

        // The play/pause tap is sent as a broadcast with PlayerActivity's action; request code 0
        // with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and update it.
        Intent playpause = new Intent(PlayerActivity.RECIEVER_NOTI_PLAYPAUSE);
        playpause.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent playpausepending = PendingIntent.getBroadcast(this, 0,
                playpause, PendingIntent.FLAG_UPDATE_CURRENT);

        // The "from"="play" extra tells PlayerActivity how it was opened; this intent is bound
        // only to the station image, not the whole notification.
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("from", "play");
        PendingIntent contentIntent = PendingIntent
                .getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // The button shows the opposite action: pause while playing, play otherwise.
        if (Constant.IS_PLAYING) {
            remoteViews.setImageViewResource(R.id.iv_playpause, R.drawable.pause_btn);
        } else {
            remoteViews.setImageViewResource(R.id.iv_playpause, R.drawable.play_btn);
        }

        // Set before the notification is posted and never cleared here, so it stays true after the
        // disable action.
        Constant.NOTIFICATION_CREATED = true;
        remoteViews.setTextViewText(R.id.tv_title,Constant.RADIO_STATION_NAME);
        remoteViews.setTextViewText(R.id.tv_radiostationname,Constant.ARTIST_NAME);

        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels are required from Android 8.0 on; creating "c_id" again on a later call keeps
        // the existing channel's importance. Below 8.0 the id passed to the builder is ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "c_id";
            String channelName = "name";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationmanager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
        }else{
            builder = new NotificationCompat.Builder(this,"c_id");
        }


        // setContent makes remoteViews the collapsed layout; setOngoing stops the user from
        // swiping the notification away.
        foregroundNote  = builder
                .setSmallIcon(R.drawable.ic_radio)

                .setTicker(getResources().getString(R.string.app_name)).setAutoCancel(true)
                .setOngoing(true)

                .setContent(remoteViews)
                .build();
        // The click handlers are set before startForeground posts the notification and before
        // Picasso reposts it with the same remoteViews.
        remoteViews.setOnClickPendingIntent(R.id.iv_station_img, contentIntent);
        remoteViews.setOnClickPendingIntent(R.id.iv_playpause, playpausepending);

        // Id 2 must match the id passed to Picasso below and the cancel(2) in
        // RadiophonyService.onDestroy, or the image and the removal would affect a different
        // notification.
        startForeground(2, foregroundNote);

        bigIconId = R.id.iv_station_img;


        // Both branches load asynchronously and push the image into iv_station_img of notification
        // 2 once it arrives. A station without an image shows the radio icon.
        if (Constant.IMAGE_URL == null || Constant.IMAGE_URL.equalsIgnoreCase("nothing")) {

            Picasso.with(this)
                    .load(R.drawable.ic_radio)
                    .into(remoteViews, bigIconId, 2, foregroundNote);
        } else {
            Picasso.with(this)
                    .load(Constant.IMAGE_URL)
                    .into(remoteViews, bigIconId, 2, foregroundNote);
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
