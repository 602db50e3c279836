/*
 * Tests the home screen against AppTest's loopback server and real services. They cover loading,
 * saving and searching the station list, parsing odd XML, and tapping a station to play it with
 * its ad and notification. They also cover the drawer links, the now-playing bar, the exit dialog,
 * home-key handling and push registration. Each test starts Home itself and relies on setUpApp for
 * fresh static state.
 */
package com.dorrorex.technomusicradiostation.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dorrorex.technomusicradiostation.Constants.Constant;
import com.dorrorex.technomusicradiostation.Model.Model_Stations;
import com.dorrorex.technomusicradiostation.Notifications.RegistrationIntentService;
import com.dorrorex.technomusicradiostation.R;
import com.dorrorex.technomusicradiostation.Services.Notification_Service;
import com.dorrorex.technomusicradiostation.Services.RadiophonyService;
import com.dorrorex.technomusicradiostation.Utility.AdPreference;
import com.dorrorex.technomusicradiostation.Utility.ListPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.util.List;

public class HomeTest extends AppTest {

    @Test
    public void startShowsAndSavesTheServedStations() {
        HomeActivity home = startHome();
        assertEquals("Alpha", ((TextView) home.recyclerView.getChildAt(0).findViewById(R.id.tv_station_name)).getText());
        // The adapter holds all three served stations, not only the visible children.
        assertEquals(3, home.recyclerView.getAdapter().getItemCount());
        List<Model_Stations> saved = ListPreference.getInstance(home).getList(home);
        // Position 2 is Gamma's link, so the saved list keeps the server's order.
        assertEquals(HOST + "/live.m3u8", saved.get(2).getStreaming_url());
    }

    @Test
    public void parseKeepsTheGridOnBrokenOrEmptyRepliesAndNullsMissingAttributes() {
        HomeActivity home = startHome();
        // Truncated XML fails to parse and leaves the previous three stations in place.
        home.Parse(new ByteArrayInputStream("<stations><station name=\"X\"".getBytes()));
        assertEquals(3, home.recyclerView.getAdapter().getItemCount());
        // A well-formed reply with no stations also keeps the previous list, so an empty reply
        // does not blank the grid.
        home.Parse(new ByteArrayInputStream("<stations/>".getBytes()));
        assertEquals(3, home.recyclerView.getAdapter().getItemCount());
        // One station with a link but no image replaces the list, and the missing attribute reads
        // back as null rather than an empty string.
        home.Parse(new ByteArrayInputStream("<stations><station name=\"X\" link=\"l\"></station></stations>".getBytes()));
        assertEquals(1, home.recyclerView.getAdapter().getItemCount());
        assertNull(home.list_stations.get(0).getImage_url());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndEmptyQueryShowsAll() {
        HomeActivity home = startHome();
        SearchView search = (SearchView) home.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "gAm" matches only Gamma when case is ignored; setQuery with false submits nothing, so
        // filtering happens on the text change alone.
        search.setQuery("gAm", false);
        assertEquals(1, home.adapter.getItemCount());
        assertEquals("Gamma", home.list_stations.get(0).getStation_name());
        search.setQuery("", false);
        // Clearing the query restores the full list.
        assertEquals(3, home.adapter.getItemCount());
    }

    @Test
    public void tapPlaysTheStationOpensThePlayerAndShowsTheInterstitial() throws Exception {
        HomeActivity home = startHome();
        home.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // "home" marks a start from the grid, while the now-playing bar sends "play".
        assertEquals("home", player.getStringExtra("from"));
        assertEquals("Beta", Constant.RADIO_STATION_NAME);
        long opened = AdPreference.getInstance(home).get_prev_time();
        // Opening the interstitial records the current time.
        assertTrue(opened > 0);
        assertTrue(home.interstitialAd.isLoaded());
        runServices();
        awaitPlaying(HOST + "/beta.mp3");
        // Session_id must equal the audio session of the player that was created.
        assertEquals(player().getAudioSessionId(), Constant.Session_id);
        assertTrue(Constant.NOTIFICATION_CREATED);

        // after an ad was closed, none shows before the saved time
        AdPreference.getInstance(home).save_prev_time(System.currentTimeMillis() + 60000);
        // With the saved time a minute ahead, tapping Alpha still plays it and opens the player,
        // and the saved time is left unchanged.
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(HOST + "/stream", Constant.STREAMING_URL);
        assertTrue(AdPreference.getInstance(home).get_prev_time() > System.currentTimeMillis());
        assertEquals(PlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStationWithoutAnImagePlaysWithItsNotification() throws Exception {
        // A station without an image attribute, to check that its notification still shows with a
        // null image URL.
        stationsXml = "<stations><station name=\"Plain\" link=\"" + HOST + "/beta.mp3\"/></stations>";
        HomeActivity home = startHome();
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        runServices();
        awaitPlaying(HOST + "/beta.mp3");
        // The station name is the notification title.
        assertEquals("Plain", textOf(notificationView(service(Notification_Service.class)), R.id.tv_title));
    }

    @Test
    public void drawerRowsOpenTheirScreensAndLinks() {
        HomeActivity home = startHome();
        // Drawer rows in order are favourites, this app's store page, the developer account,
        // settings and the privacy policy. Activity intents are matched by class name and links by
        // the end of their URI.
        String[] expected = {FavouriteActivity.class.getName(), "details?id=com.dorrorex.technomusicradiostation",
                Constant.DEVELOPER_ACCOUNT, SettingsActivity.class.getName(), PrivacyPolicy.class.getName()};
        for (int row = 0; row < expected.length; row++) {
            home.lv_drawer.performItemClick(null, row, row);
            Intent started = shadowOf(home).getNextStartedActivity();
            // Explicit intents carry a component, while view intents for links carry data instead.
            String target = started.getComponent() != null ? started.getComponent().getClassName() : started.getData().toString();
            assertTrue(target, target.endsWith(expected[row]));
        }
        PrivacyPolicy privacy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // The privacy layout's text is expected to mention ads.
        assertTrue(textOf(privacy, R.id.tv_privacy).contains("ads"));
    }

    @Test
    public void nowPlayingBarShowsTheStationAndOpensThePlayer() {
        // Marks a station as already playing before Home starts, so Home shows the bar.
        Constant.IS_PLAYING = true;
        Constant.RADIO_STATION_NAME = "Alpha";
        Constant.ARTIST_NAME = "A";
        Constant.ALBUM_NAME = "B";
        HomeActivity home = startHome();
        assertEquals(View.VISIBLE, home.frameLayout.getVisibility());
        // Artist and album are joined with " - ".
        assertEquals("A - B", home.tv_artist_name.getText().toString());
        home.iv_go.performClick();
        // "play" tells the player it was opened from the bar rather than from a grid tap.
        assertEquals("play", shadowOf(home).getNextStartedActivity().getStringExtra("from"));
    }

    @Test
    public void exitDialogNoClosesItYesStopsEverythingAndEndsTheProcess() throws Exception {
        HomeActivity home = startHome();
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A station is playing, so the exit path has a running service and a notification to stop.
        runServices();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        // No dismisses the dialog without exiting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.onBackPressed();
        View yes = ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes);
        // Yes ends the process, which assertExits turns into a caught SecurityException.
        assertExits(yes::performClick);
        // Yes also asks to kill this process's own id, which the shadow records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Running the queued stop requests shows that the radio service stopped, the notification
        // service left the foreground and no notification remains.
        runServices();
        assertFalse(services.containsKey(RadiophonyService.class.getName()));
        assertTrue(shadowOf(service(Notification_Service.class)).isForegroundStopped());
        assertEquals(0, shadowOf(home.getSystemService(android.app.NotificationManager.class)).size());
    }

    @Test
    public void homeKeyKeepsThePlayPauseReceiverRegistered() {
        HomeActivity home = startHome();
        Intent playPause = new Intent(PlayerActivity.RECIEVER_NOTI_PLAYPAUSE);
        // A "recentapps" close-dialogs broadcast sets HOME_PRESSED just as the home key does.
        home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Constant.HOME_PRESSED);
        Constant.HOME_PRESSED = false;
        home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Constant.HOME_PRESSED);
        // After a home-key press, pausing keeps the play-pause receiver registered.
        homeController.pause();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(playPause).isEmpty());
        homeController.resume();
        // Resuming must not register the receiver a second time.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(playPause).size());
        homeController.pause();
        // This pause follows a resume, and by then the receiver is expected to be unregistered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(playPause).isEmpty());
    }

    @Test
    public void pushRegistrationRunsOnceUntilTheTokenIsSent() throws Exception {
        startHome();
        runServices();
        RegistrationIntentService registration = service(RegistrationIntentService.class);
        // Registration runs on a worker thread, so the flag is awaited.
        idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(registration).getBoolean("sentTokenToServer", false));
        // A second Home started after the flag is set must not queue registration again.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent next;
        // Drains every service start queued so far and checks that none is the registration
        // service.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertNotEquals(RegistrationIntentService.class.getName(), next.getComponent().getClassName());
        }
    }
}
