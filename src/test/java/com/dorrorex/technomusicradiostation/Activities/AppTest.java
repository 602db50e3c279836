/*
 * Base class for Robolectric tests that drive the real activities and services end to end. Before
 * each test, setUpApp resets the static playback state in Constant, SleepCounter and
 * RadiophonyService. Once per JVM it also starts a loopback HTTP server on port 80, whose replies
 * come from static fields that tests may overwrite. Helpers build activities, hand queued service
 * intents to real service instances kept in services, and wait on the main looper for background
 * work. They also read the views, notifications and MediaPlayer the app produced. A test usually
 * calls startHome or playFromHome, then runServices and awaitPlaying.
 */
package com.dorrorex.technomusicradiostation.Activities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorex.technomusicradiostation.Constants.Constant;
import com.dorrorex.technomusicradiostation.Services.RadiophonyService;
import com.dorrorex.technomusicradiostation.Utility.SleepCounter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android would: a loopback server (port 80, where the hosts file sends Last.fm)
 * serves the station list, an ICY stream and the Last.fm reply; started services are run through
 * their real classes; each MediaPlayer the app makes is kept in players.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String HOST = "http://127.0.0.1";
    /**
     * Three stations with different link forms (the ICY path, a plain mp3 and an HLS playlist), so
     * tests can pick each by list position 0, 1 or 2.
     */
    static final String STATIONS = "<stations><station name=\"Alpha\" image=\"" + HOST + "/a.png\" link=\"" + HOST + "/stream\"/>"
            + "<station name=\"Beta\" image=\"" + HOST + "/b.png\" link=\"" + HOST + "/beta.mp3\"/>"
            + "<station name=\"Gamma\" image=\"" + HOST + "/c.png\" link=\"" + HOST + "/live.m3u8\"/></stations>";
    static HttpServer server;
    /**
     * Volatile because the server's handler threads read these fields while tests write them.
     */
    static volatile String stationsXml, streamTitle, lastFmReply, lastFmQuery;

    /**
     * Filled by the ShadowMediaPlayer create listener, so the last element is always the newest
     * player.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Live service controllers keyed by class name, so repeated starts reuse one instance, as
     * Android does.
     */
    final Map<String, ServiceController<?>> services = new HashMap<>();
    ActivityController<HomeActivity> homeController;
    ActivityController<PlayerActivity> playerController;

    @Before
    public void setUpApp() throws Exception {
        // Points the app at the loopback server instead of its default list.
        Constant.API_URL = HOST + "/stations.xml";
        // Static state survives between tests in one JVM, so every flag the app reads is reset
        // before each test.
        Constant.HOME_PRESSED = Constant.STOP = Constant.IS_PLAYING = Constant.NOTIFICATION_CREATED = false;
        Constant.IMAGE_URL = "nothing";
        Constant.RADIO_STATION_NAME = Constant.ARTIST_NAME = Constant.ALBUM_NAME = Constant.STREAMING_URL = "";
        Constant.CURRENT_POSITION = Constant.Session_id = 0;
        SleepCounter.timer_finished = false;
        RadiophonyService.exoPlayer = null;
        // Private statics are cleared by reflection. The LocalBroadcastManager singleton is
        // dropped so the next getInstance binds to this test's application.
        ReflectionHelpers.setStaticField(RadiophonyService.class, "service", null);
        ReflectionHelpers.setStaticField(RadiophonyService.class, "station", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        stationsXml = STATIONS;
        streamTitle = "A - B https://x.example/y";
        // An album image array whose third entry is the art URL on the loopback server.
        lastFmReply = "{\"track\":{\"album\":{\"image\":[{\"#text\":\"s\"},{\"#text\":\"m\"},{\"#text\":\"" + HOST + "/art.png\"}]}}}";
        // Every data source reports a one-hour duration and prepares with no delay, so players can
        // be prepared and started at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The server is static and started once, so later tests reuse it and only change the reply
        // fields.
        if (server == null) {
            // Port 80 lets URLs built from HOST, which carry no port, reach this server.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                byte[] body = new byte[0];
                if (path.equals("/stations.xml")) {
                    body = stationsXml.getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/2.0")) {
                    lastFmQuery = exchange.getRequestURI().getQuery();
                    body = lastFmReply.getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/stream")) {
                    // 16 bytes of audio, then one metadata block of 16-byte units
                    exchange.getResponseHeaders().add("icy-metaint", "16");
                    byte[] meta = ("StreamTitle='" + streamTitle + "';").getBytes(StandardCharsets.UTF_8);
                    // Metadata length in 16-byte units, rounded up: the default title gives a
                    // 40-byte block, so (40+15)/16 = 3 units.
                    int units = (meta.length + 15) / 16;
                    // 16 zero audio bytes, one length byte, then units*16 bytes of zero-padded
                    // metadata: 17 + 48 = 65 bytes for the default title.
                    body = new byte[17 + units * 16];
                    // The length byte sits right after the first icy-metaint bytes of audio.
                    body[16] = (byte) units;
                    System.arraycopy(meta, 0, body, 17, meta.length);
                }
                // An empty body means an unknown path and gets 404, where -1 means no body.
                // Otherwise the reply is 200 with the exact length.
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
    }

    /** Idles the main looper until the condition holds, letting background threads post to it. */
    static void idleUntil(BooleanSupplier condition) {
        // Waiting is capped at ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs work posted to the main thread, then sleeps briefly so network and AsyncTask
            // threads can progress and post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Hands each started or stopped service intent to the real service, as Android would. */
    @SuppressWarnings("unchecked")
    void runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Stops are drained before starts and forget the controller, so a later start of the same
        // class builds a fresh instance.
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<?> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                // The first start of a class creates it through its real lifecycle; later starts
                // reuse that instance.
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            }
            // Each intent is delivered through onStartCommand with flags 0 and start id 1.
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
        // The player service prepares in AsyncTasks, which run one after another
        CountDownLatch tasksDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks in order, so this marker runs only after the tasks queued
        // before it. The latch therefore shows that earlier preparation tasks finished.
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        assertTrue(tasksDone.await(10, TimeUnit.SECONDS));
        // Then runs whatever those tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Service> T service(Class<T> type) {
        // Throws NullPointerException if the service was never started through runServices.
        return type.cast(services.get(type.getName()).get());
    }

    MediaPlayer player() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    ShadowMediaPlayer.State playerState() {
        return shadowOf(player()).getState();
    }

    void awaitPlaying(String url) {
        // Waits for the newest player, not just any player, to be started on the expected URL, so
        // an older player for another station cannot satisfy it.
        idleUntil(() -> !players.isEmpty() && playerState() == ShadowMediaPlayer.State.STARTED
                && url.equals(shadowOf(player()).getSourceUri().toString()));
    }

    HomeActivity startHome() {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        // The station list loads over HTTP off the main thread, so the grid may still be empty
        // right after setup.
        idleUntil(() -> home.recyclerView.getAdapter() != null && home.recyclerView.getChildCount() > 0);
        return home;
    }

    /** Taps a station on Home, runs the services it starts and opens the player it asks for. */
    PlayerActivity playFromHome(int position) throws Exception {
        HomeActivity home = startHome();
        RecyclerView grid = home.recyclerView;
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The player intent is captured before Home stops, then used to build the player screen
        // with the same extras.
        Intent open = shadowOf(home).getNextStartedActivity();
        // Home is paused and stopped, as when the player covers it, before the services run.
        homeController.pause().stop();
        runServices();
        awaitPlaying(home.list_stations.get(position).getStreaming_url());
        playerController = Robolectric.buildActivity(PlayerActivity.class, open).setup();
        return playerController.get();
    }

    static void click(View view) {
        view.performClick();
        // Idling afterwards runs anything the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource an ImageView shows. */
    static int imageOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The views of the notification a service posted. */
    static View notificationView(Service service) {
        // Inflates the RemoteViews of the last foreground notification into a throwaway frame so
        // its text can be read.
        return shadowOf(service).getLastForegroundNotification().contentView.apply(service, new FrameLayout(service));
    }

    /** Runs what ends the process; the test JVM refuses System.exit and lives on. */
    static void assertExits(Runnable action) {
        // A security manager that allows everything except exit turns System.exit into a
        // SecurityException the test can catch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            // Reached only if the action returned without calling System.exit.
            fail("the process was not ended");
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Removed in finally so later tests run without the manager.
            System.setSecurityManager(null);
        }
    }

    static String textOf(Activity activity, int id) {
        return textOf(activity.getWindow().getDecorView(), id);
    }

    static String textOf(View root, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
