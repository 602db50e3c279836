/*
 * Plays a station's stream with ExoPlayer inside a started service, holding audio focus and a
 * Wi-Fi lock. Callers first store a context and station through static initialize. The enable
 * action, or PlayStation, then runs an AsyncTask that picks an HLS source for .m3u8 URLs or an
 * extractor source otherwise, prepares the player and, on success, takes the lock and starts
 * playback. Player, station, context and instance are static, so other classes reach them through
 * getInstance. Focus changes call pause or PlayStation, and stop and onDestroy release the player.
 */
package com.dorrorex.technomusicradiostation.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dorrorex.technomusicradiostation.Constants.Constant;
import com.dorrorex.technomusicradiostation.Model.Model_Stations;
import com.dorrorex.technomusicradiostation.R;

public class RadiophonyService extends Service implements AudioManager.OnAudioFocusChangeListener {


    /**
     * Created in onCreate and set to null by stop and onDestroy; a task run after that throws a
     * NullPointerException, which is caught, so it returns false and playback does not start.
     */
    public static SimpleExoPlayer exoPlayer;
    private static Uri uri;
    private static RadiophonyService service;
    private static Context context;
    /**
     * Holds only the latest ProgressTask; earlier tasks are not cancelled when a new one starts.
     */
    static ProgressTask task;
    private AudioManager mAudioManager;
    private static int inwhich;
    private static Model_Stations station;
    private WifiManager.WifiLock wifiLock;



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        Log.d("APP", "service action:" + action);
        // Each enable action prepares the player again from the station stored by initialize.
        if (Constant.ACTION_ENABLE_STICKING.equals(action)) {
            task = new ProgressTask();
            task.execute();
        } else if (Constant.ACTION_DISABLE_STICKING.equals(action)) {
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }
    /**
     * Must run before any task executes, because doInBackground reads station and context; with a
     * null station the caught NullPointerException makes the task return false.
     */
    public static void initialize(Context context, Model_Stations station, int inwhich) {
        RadiophonyService.context = context;
        RadiophonyService.station = station;
        RadiophonyService.inwhich = inwhich;
        Log.e("inwhich", "");


    }

    /**
     * Returns the instance that onCreate stored; before the system creates the service it makes
     * one with new, whose mAudioManager and wifiLock stay null because onCreate never ran on it.
     */
    public static RadiophonyService getInstance() {
        if (service == null) {
            service = new RadiophonyService();
        }
        return service;
    }

    /**
     * Runs PlayCurrentTask, which repeats ProgressTask's preparation; onAudioFocusChange uses this
     * to restart after a stop.
     */
    public void PlayStation() {

        new PlayCurrentTask().execute();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any instance that getInstance created, so later getInstance calls reach the
        // running service.
        service = this;

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The result of the request is not checked; later focus changes arrive in
        // onAudioFocusChange.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // One Wi-Fi lock serves every playback run and is held once, however often it is acquired.
        wifiLock = ((WifiManager) getSystemService(WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
        wifiLock.setReferenceCounted(false);

        try {
       // Only a NullPointerException from creating the player is caught; then exoPlayer keeps its
       // previous value.
       exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            exoPlayer.addAudioDebugListener(new AudioRendererEventListener() {
                        @Override
                        public void onAudioEnabled(DecoderCounters counters) {

                        }

                        @Override
                        public void onAudioSessionId(int sessionId) {
                            // Stored in Constant for code outside this class; the tasks only log
                            // it.
                            Constant.Session_id = sessionId;
                            Log.d("audioSessionId", "" + Constant.Session_id);
                        }

                        @Override
                        public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

                        }

                        @Override
                        public void onAudioInputFormatChanged(Format format) {

                        }

                        @Override
                        public void onAudioDisabled(DecoderCounters counters) {

                        }

                        @Override
                        public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

                        }
                    }

            );

        } catch (NullPointerException e) {

            e.printStackTrace();

        }

    }

    /**
     * Uses stop() rather than setPlayWhenReady(false), so resuming requires a new prepare via
     * PlayStation. The Wi-Fi lock is let go until then.
     */
    public void pause() {
        if (exoPlayer != null) {
         exoPlayer.stop();
        }
        if (wifiLock != null) {
            wifiLock.release();
        }
    }



    /**
     * Only sets playWhenReady; after pause's stop() the player has no prepared source, so
     * PlayStation is what actually resumes sound.
     */
    public void start() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }


    @Override
    public void onDestroy() {
        // A live player is stopped and released. Focus, notification 2 and the Wi-Fi lock are let
        // go also after stop() has set exoPlayer to null.
        if (exoPlayer != null) {
            RadiophonyService.exoPlayer.stop();
            RadiophonyService.exoPlayer.release();
            exoPlayer = null;
            stopForeground(true);
            stopSelf();
            stopService(new Intent(this, RadiophonyService.class));
        }
        // Cancels the notification that Notification_Service posts under the same id 2.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(2);
        mAudioManager.abandonAudioFocus(this);
        wifiLock.release();
        Log.e("Destroyed", "Called");
    }


    /**
     * Acts only when playWhenReady is true; otherwise the player, the lock and the foreground
     * state are left as they are.
     */
    public void stop() {
        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {

                exoPlayer.stop();
                exoPlayer.release();
                // The player is not recreated until onCreate runs again, so tasks started before
                // that fail and return false.
                exoPlayer = null;
                // Relies on onCreate having created wifiLock before this point.
                wifiLock.release();
                stopForeground(true);

            }
        }
    }


    /**
     * Reads the static station, so any instance, including one from getInstance, returns the same
     * value.
     */
    public Model_Stations getPlayingRadioStation() {
        return station;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // The loss constants are negative (LOSS -1, LOSS_TRANSIENT -2, LOSS_TRANSIENT_CAN_DUCK -3)
        // and GAIN is 1. For example, a phone call gives -2 and pauses playback; the later 1
        // re-prepares the stream through PlayStation only while Constant.IS_PLAYING is true.
        if (focusChange <= 0) {
            // focus lost (or ducking requested): stop playback
            pause();
        } else if (Constant.IS_PLAYING) {
            // focus regained: resume playback
            PlayStation();
        }
    }



    // Prepares the station stream and starts playback
    private class ProgressTask extends AsyncTask<String, Void, Boolean> {

        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            try {
                // Only the listed exceptions are caught. A failed preparation returns false, so
                // onPostExecute then neither locks Wi-Fi nor sets playWhenReady.
                Constant.STREAMING_URL = station.getStreaming_url();
                // Both sources are built on every run, but only one is prepared; a null URL fails
                // here with a caught NullPointerException.
                uri = Uri.parse(Constant.STREAMING_URL);
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, getString(R.string.app_name)), bandwidthMeter);
                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).
                        setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(uri);
                MediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                // Wrapping the HLS source makes the player start it again when it reaches its end
                // instead of going to the ended state.
                final LoopingMediaSource loopingSource = new LoopingMediaSource(hlsMediaSource);
                Log.d("audioSessionId", "" + Constant.Session_id);
                // The suffix test is case-sensitive, so a URL ending in ".M3U8" goes to the
                // extractor source.
                if (Constant.STREAMING_URL.endsWith(".m3u8")) {
                    exoPlayer.prepare(loopingSource);
                } else {
                    exoPlayer.prepare(mediaSource);
                }
            }
            catch (IllegalArgumentException | IllegalStateException | SecurityException | NullPointerException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            try {
                // Runs on the main thread after doInBackground; because the lock is not
                // reference-counted, acquiring it on every run still needs only one release.
                if (result) {
                    // Keeps the Wi-Fi radio active while streaming with the screen off.
                    wifiLock.acquire();
                    exoPlayer.setPlayWhenReady(true);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();

            }
        }

    }


    /**
     * Same steps and failure handling as ProgressTask; it is started by PlayStation rather than by
     * a start command.
     */
    private class PlayCurrentTask extends AsyncTask<String, Void, Boolean> {

        protected void onPreExecute() {


        }

        @Override
        protected Boolean doInBackground(final String... args) {
            try {


                Constant.STREAMING_URL = station.getStreaming_url();
                uri = Uri.parse(Constant.STREAMING_URL);

                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, getString(R.string.app_name)), bandwidthMeter);


                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).
                        setExtractorsFactory(new DefaultExtractorsFactory()).
                        createMediaSource(uri);

                MediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

                final LoopingMediaSource loopingSource = new LoopingMediaSource(hlsMediaSource);

                Log.d("audioSessionId", "" + Constant.Session_id);

                if (Constant.STREAMING_URL.endsWith(".m3u8")) {
                    exoPlayer.prepare(loopingSource);
                } else {
                    exoPlayer.prepare(mediaSource);
                }


            } catch (IllegalArgumentException | IllegalStateException | SecurityException | NullPointerException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }


        @Override
        protected void onPostExecute(final Boolean result) {
            try {
                // A false result, from any caught exception during preparation, leaves the lock
                // and playWhenReady unchanged.
                if (result) {
                    wifiLock.acquire();
                    exoPlayer.setPlayWhenReady(true);

                }

            } catch (NullPointerException e) {
                e.printStackTrace();

            }
        }

    }

}
