/*
 * Robolectric tests of the notification service and the favourites, settings, equalizer and sleep
 * timer screens, using the AppTest helpers. Each builds its component, drives it through views,
 * intents or local broadcasts, and checks the views, stored preferences, started or stopped
 * components and whether the process was killed. The sleep timer tests advance the main looper's
 * clock, after storing a count of 1, the value the settings push switch stores when turned on.
 */
package com.dorrorex.technomusicradiostation.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrorex.technomusicradiostation.Constants.Constant;
import com.dorrorex.technomusicradiostation.Model.Model_Stations;
import com.dorrorex.technomusicradiostation.R;
import com.dorrorex.technomusicradiostation.Services.Notification_Service;
import com.dorrorex.technomusicradiostation.Utility.MyPreference;
import com.dorrorex.technomusicradiostation.Utility.SleepCounter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class ScreensTest extends AppTest {

    @Test
    public void notificationShowsTheStationAndOpensThePlayerUntilDisabled() throws Exception {
        // The notification is checked for these shared fields, so they are set before the service
        // is built.
        Constant.IS_PLAYING = true;
        Constant.RADIO_STATION_NAME = "Alpha";
        Constant.ARTIST_NAME = "A ";
        Notification_Service service = Robolectric.buildService(Notification_Service.class,
                new Intent().setAction(Constant.ACTION_ENABLE_STICKING)).create().startCommand(0, 1).get();
        // ACTION_ENABLE_STICKING makes the service foreground with notification id 2; tv_title
        // shows the station, tv_radiostationname the artist, and the pause image follows
        // IS_PLAYING being true.
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        View view = notificationView(service);
        assertEquals("Alpha", textOf(view, R.id.tv_title));
        assertEquals("A ", textOf(view, R.id.tv_radiostationname));
        assertEquals(R.drawable.pause_btn, imageOf(view, R.id.iv_playpause));
        view.findViewById(R.id.iv_station_img).performClick();
        Intent open = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("play", open.getStringExtra("from"));
        // ACTION_DISABLE_STICKING takes the service out of the foreground and stops it.
        service.onStartCommand(new Intent(Constant.ACTION_DISABLE_STICKING), 0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void favouritesShowNoneThenTheSavedOnesAndATapPlaysIt() throws Exception {
        FavouriteActivity empty = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.tv_nofav.getVisibility());
        Model_Stations beta = new Model_Stations();
        beta.setStation_name("Beta");
        beta.setStreaming_url(HOST + "/beta.mp3");
        beta.setImage_url(HOST + "/b.png");
        MyPreference.getInstance(empty).addFavorite(empty, beta);

        // The favourite was saved through MyPreference after the first screen was built, so a
        // second one is built to list it.
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(View.GONE, favourites.tv_nofav.getVisibility());
        idleUntil(() -> favourites.recyclerView.getChildCount() == 1);
        favourites.recyclerView.getChildAt(0).performClick();
        // A tap starts the player with "from"="fav" and plays Beta's stream.
        assertEquals("fav", shadowOf(favourites).getNextStartedActivity().getStringExtra("from"));
        runServices();
        awaitPlaying(HOST + "/beta.mp3");

        // Parse takes the STATIONS JSON as a stream; afterwards the adapter holds 3 items.
        favourites.Parse(new ByteArrayInputStream(STATIONS.getBytes()));
        assertEquals(3, favourites.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void settingsStoresTheCountAndOpensEqualizerAndSleepTimer() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertFalse(settings.switch_push.isChecked());
        settings.switch_push.setChecked(true);
        // Checking the switch stores a count of 1; a new screen built after the first is destroyed
        // shows the switch checked from it.
        assertEquals(1, MyPreference.getInstance(settings).getCount());
        controller.pause().stop().destroy();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.switch_push)).isChecked());
        again.tv_equalizer.performClick();
        assertEquals(EqualizerActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.tv_sleep_timer.performClick();
        assertEquals(SleeperActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.iv_back.performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void equalizerShowsPresetsAndFiveBands() {
        // The equalizer comes from the DeviceEqualizer shadow: five bands, levels -1500 to 1500
        // mB, presets named "Preset 0" and "Preset 1".
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        Equalizer equalizer = activity.mEqualizer;
        assertEquals("Preset 1", activity.spinner.getAdapter().getItem(1));
        ViewGroup fragmentBars = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.eqFrame)).getChildAt(0);
        // The fragment adds a label and a bar for each of the five bands, 10 children in all.
        assertEquals(10, fragmentBars.getChildCount());
        activity.bar_3.setProgress(500);
        // Worked case: bar_3 drives band 2, and progress 500 plus the -1500 minimum gives -1000.
        assertEquals(-1000, equalizer.getBandLevel((short) 2));
        equalizer.setBandLevel((short) 0, (short) 100);
        equalizer.setBandLevel((short) 1, (short) 300);
        activity.SetSeekBars();
        // SetSeekBars reads the levels back: bar_2 is band 1, 300 - (-1500) = 1800, and tv_2 shows
        // band 1's centre 60000 << 2 = 240000 mHz as 240.
        assertEquals(1800, activity.bar_2.getProgress());
        assertEquals(300, equalizer.getBandLevel((short) 1));
        assertEquals("240", activity.tv_2.getText().toString());
        // a preset keeps levels more than 2000 mB above the minimum
        equalizer.setBandLevel((short) 4, (short) 1200);
        activity.spinner.getOnItemSelectedListener().onItemSelected(activity.spinner, null, 1, 1);
        // 1200 is 2700 mB above the -1500 minimum, so selecting preset 1 leaves it as set.
        assertEquals(1200, equalizer.getBandLevel((short) 4));
    }

    @Test
    public void sleepTimerClosesTheAppOnlyWhenItEnds() {
        MyPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setCount(1);
        startHome();
        homeController.pause();
        SleeperActivity sleeper = Robolectric.buildActivity(SleeperActivity.class).setup().get();
        ListView times = sleeper.findViewById(R.id.lv_sleep_times);
        // The first entry in the list finishes the sleeper screen at once.
        times.performItemClick(null, 0, 0);
        assertTrue(sleeper.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        // At 14 minutes the process is alive; 2 more (16 in all) end the timer, the step
        // assertExits wraps.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertExits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)));
        assertTrue(SleepCounter.timer_finished);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Ending also sets timer_finished, kills the process and stops a service.
        assertNotNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    @Test
    public void sleepTimerEndClosesTheAppFromThePlayerScreen() {
        MyPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setCount(1);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("from", "play")).setup().get();
        // timer_finished is set directly and COPA_MESSAGE sent locally, so the player's receiver
        // ends the app on the next idle.
        SleepCounter.timer_finished = true;
        LocalBroadcastManager.getInstance(player).sendBroadcast(new Intent(HomeActivity.COPA_MESSAGE));
        assertExits(() -> shadowOf(Looper.getMainLooper()).idle());
    }

    @Test
    public void favouritesKeepOneSleepReceiverAndDropItWhenClosed() {
        MyPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setCount(1);
        ActivityController<FavouriteActivity> favourites = Robolectric.buildActivity(FavouriteActivity.class).setup();
        favourites.pause().resume();
        // LocalBroadcastManager's private mActions map is read by reflection: a pause and resume
        // must leave exactly one COPA_MESSAGE receiver, not a second registration.
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(favourites.get()), "mActions");
        assertEquals(1, actions.get(HomeActivity.COPA_MESSAGE).size());
        favourites.pause().stop().destroy();
        // Destroying removes the action's entry entirely, not just its receivers.
        assertNull(actions.get(HomeActivity.COPA_MESSAGE));
    }
}
