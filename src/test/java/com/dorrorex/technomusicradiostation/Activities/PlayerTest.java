/*
 * Robolectric tests of the player screen and the radio service, run through helpers inherited from
 * AppTest. Each test starts a station by list index: the assertions show 0 playing HOST/stream, 1
 * "Beta" at HOST/beta.mp3 and 2 "Gamma" at HOST/live.m3u8. It then acts through the player's
 * views, the notification view, phone call states, audio focus or the stream metadata listener.
 * Results are read from the static Constant fields, the MediaPlayer state, stored favourites and
 * started services, with runServices called before the notification is read or playback awaited.
 */
package com.dorrorex.technomusicradiostation.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.dorrorex.technomusicradiostation.Constants.Constant;
import com.dorrorex.technomusicradiostation.Model.Model_Stations;
import com.dorrorex.technomusicradiostation.R;
import com.dorrorex.technomusicradiostation.Services.Notification_Service;
import com.dorrorex.technomusicradiostation.Services.RadiophonyService;
import com.dorrorex.technomusicradiostation.Utility.MyPreference;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

public class PlayerTest extends AppTest {

    @Test
    public void playPauseButtonStopsAndReplaysTheStream() throws Exception {
        PlayerActivity player = playFromHome(1);
        // The service's private wifiLock is read by reflection; the assertSame below shows the
        // same lock object is released on stop and held again on replay.
        WifiManager.WifiLock lock = ReflectionHelpers.getField(service(RadiophonyService.class), "wifiLock");
        assertTrue(lock.isHeld());
        player.iv_playpause.performClick();
        assertEquals(State.STOPPED, playerState());
        assertFalse(Constant.IS_PLAYING);
        assertFalse(lock.isHeld());
        runServices();
        assertEquals(R.drawable.play_btn, imageOf(notificationView(service(Notification_Service.class)), R.id.iv_playpause));
        player.iv_playpause.performClick();
        runServices();
        awaitPlaying(HOST + "/beta.mp3");
        // The player layout's id is iv_playupause, while the notification's is iv_playpause.
        assertEquals(R.drawable.pause_btn, imageOf(player.getWindow().getDecorView(), R.id.iv_playupause));
        assertSame(lock, ReflectionHelpers.getField(service(RadiophonyService.class), "wifiLock"));
        assertTrue(lock.isHeld());
    }

    @Test
    public void streamTitleFillsTheLabelsAndAlbumArtComesFromLastFm() throws Exception {
        PlayerActivity player = playFromHome(0);
        // Station 0's title leaves the spaces beside the dash in the labels ("A " and " B "),
        // while the Last.fm query carries them trimmed as artist=A&track=B.
        idleUntil(() -> player.tv_album.getText().toString().equals(" B "));
        assertEquals("A ", player.tv_artist.getText().toString());
        idleUntil(() -> Constant.IMAGE_URL.equals(HOST + "/art.png"));
        assertTrue(lastFmQuery.contains("artist=A&track=B"));
        runServices();
        // The notification's tv_radiostationname shows the artist label text.
        assertEquals("A ", textOf(notificationView(service(Notification_Service.class)), R.id.tv_radiostationname));
    }

    @Test
    public void titlesAreStrippedOfLinksAndSplitAtTheFirstDash() throws Exception {
        PlayerActivity player = playFromHome(1);
        // The metadata listener is taken by reflection from the AudiostreamMetadataManager
        // singleton, so titles can be fed in directly.
        OnNewMetadataListener listener = ReflectionHelpers.getField(AudiostreamMetadataManager.getInstance(), "listener");
        // Worked case: the StreamUrl link and the space after it are dropped, leaving "A-B-C",
        // which splits only at the first dash into "A" and "B-C".
        listener.onNewStreamTitle("", "StreamUrl=http://a.example/x A-B-C");
        assertEquals("A", player.tv_artist.getText().toString());
        assertEquals("B-C", player.tv_album.getText().toString());
        idleUntil(() -> Constant.IMAGE_URL.equals(HOST + "/art.png")); // the Last.fm reply
        // A title with no dash leaves the artist label empty.
        listener.onNewStreamTitle("", "No dash here");
        assertEquals("", player.tv_artist.getText().toString());
    }

    @Test
    public void albumArtStaysWithoutTrackOrAThirdImageButTheNotificationRefreshes() throws Exception {
        PlayerActivity player = playFromHome(1);
        OnNewMetadataListener listener = ReflectionHelpers.getField(AudiostreamMetadataManager.getInstance(), "listener");
        // Neither reply gives album art: the first is a Last.fm error and the second has a single
        // image, so IMAGE_URL stays at the station's HOST/b.png.
        String[] replies = {"{\"error\":6}", "{\"track\":{\"album\":{\"image\":[{\"#text\":\"s\"}]}}}"};
        for (String reply : replies) {
            lastFmReply = reply;
            runServices();
            listener.onNewStreamTitle("", "X - Y");
            // The title starts one service at once and handling the reply starts another, awaited
            // below, so the notification refreshes even when the art stays.
            assertNotNull(shadowOf(player.getApplication()).getNextStartedService());
            idleUntil(() -> shadowOf(player.getApplication()).getNextStartedService() != null);
            assertEquals(HOST + "/b.png", Constant.IMAGE_URL);
        }
    }

    @Test
    public void favouriteToggleAddsAndRemovesThePlayingStation() throws Exception {
        // Station 2 is "Gamma": the first click stores it as the only favourite and fills the
        // star, the second removes it.
        PlayerActivity player = playFromHome(2);
        player.iv_fav.performClick();
        assertEquals(R.drawable.star_fill, imageOf(player.getWindow().getDecorView(), R.id.iv_fav));
        assertEquals("Gamma", MyPreference.getInstance(player).getFavorites(player).get(0).getStation_name());
        player.iv_fav.performClick();
        assertEquals(R.drawable.star, imageOf(player.getWindow().getDecorView(), R.id.iv_fav));
        assertTrue(MyPreference.getInstance(player).getFavorites(player).isEmpty());
    }

    @Test
    public void favouriteIsTheSameStationWhenTheStreamUrlMatches() throws Exception {
        PlayerActivity player = playFromHome(1);
        // IMAGE_URL is changed before saving, so the stored favourite's image differs from the
        // listed Beta's; isFavorite still matches listed station 1, not station 0, by stream URL.
        Constant.IMAGE_URL = HOST + "/art.png";
        player.iv_fav.performClick();
        Model_Stations listed = player.list_stations.get(1);
        assertTrue(MyPreference.getInstance(player).isFavorite(listed));
        assertFalse(MyPreference.getInstance(player).isFavorite(player.list_stations.get(0)));
    }

    @Test
    public void shareSendsWhatIsPlaying() throws Exception {
        PlayerActivity player = playFromHome(1);
        player.tv_artist.setText("A ");
        player.tv_album.setText(" B");
        // The PopupMenu only supplies a Menu for onCreateOptionsMenu to fill, so the share item
        // can be fired without an action bar.
        Menu menu = new PopupMenu(player, player.tv_artist).getMenu();
        player.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // "A " and " B" are joined by " - ", giving two spaces each side of the dash; substring(0,
        // 30) stops after "on ", so the rest of the text is not checked.
        assertEquals(" I am Listening to A  -  B on ", send.getStringExtra(Intent.EXTRA_TEXT).substring(0, 30));
    }

    @Test
    public void nextAndPreviousPlayTheNeighbourStation() throws Exception {
        PlayerActivity player = playFromHome(0);
        // Next from station 0 plays Beta and shows its name; previous returns to station 0's
        // HOST/stream.
        player.findViewById(R.id.iv_next).performClick();
        runServices();
        awaitPlaying(HOST + "/beta.mp3");
        assertEquals("Beta", player.tv_station_name.getText().toString());
        player.findViewById(R.id.iv_previous).performClick();
        runServices();
        awaitPlaying(HOST + "/stream");
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() throws Exception {
        PlayerActivity player = playFromHome(2);
        // Called directly: next from the last station (2) wraps to 0, and previous from 0 wraps
        // back to 2, whose stream URL is HOST/live.m3u8.
        player.SetNext();
        assertEquals(0, Constant.CURRENT_POSITION);
        player.SetPrevious();
        assertEquals(2, Constant.CURRENT_POSITION);
        assertEquals(View.GONE, player.tv_artist.getVisibility());
        assertEquals(HOST + "/live.m3u8", Constant.STREAMING_URL);
    }

    @Test
    public void callsPauseAndIdleRestarts() throws Exception {
        PlayerActivity player = playFromHome(1);
        TelephonyManager telephony = player.getSystemService(TelephonyManager.class);
        // The shadow's setCallState reaches the registered call state listener at once: ringing
        // stops the player and clears IS_PLAYING.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(State.STOPPED, playerState());
        assertFalse(Constant.IS_PLAYING);
        // Idle sets IS_PLAYING straight away, but the stream resumes only after runServices;
        // off-hook then stops it again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(Constant.IS_PLAYING);
        runServices();
        awaitPlaying(HOST + "/beta.mp3");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(State.STOPPED, playerState());
    }

    @Test
    public void callStateListenerKeepsAUserPauseAndGoesWithTheScreen() throws Exception {
        PlayerActivity player = playFromHome(1);
        TelephonyManager telephony = player.getSystemService(TelephonyManager.class);
        // With the player screen destroyed, ringing no longer stops playing, as the call state
        // listener goes with the screen.
        playerController.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Constant.IS_PLAYING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // "from"="play" is the extra the notification's station image sends, as ScreensTest shows.
        Intent fromNotification = new Intent(player, PlayerActivity.class).putExtra("from", "play");
        // The user pauses in the first screen opened this way; opening a second must not restart
        // playing, so IS_PLAYING ends false.
        Robolectric.buildActivity(PlayerActivity.class, fromNotification).setup().get().iv_playpause.performClick();
        Robolectric.buildActivity(PlayerActivity.class, fromNotification).setup();
        assertFalse(Constant.IS_PLAYING);
    }

    @Test
    public void notificationPlayPauseReachesPlayerAndHome() throws Exception {
        playFromHome(1);
        runServices();
        click(notificationView(service(Notification_Service.class)).findViewById(R.id.iv_playpause));
        assertFalse(Constant.IS_PLAYING);
        assertEquals(State.STOPPED, playerState());
        playerController.pause().stop().destroy();
        // With the player gone and the home screen resumed, the same notification button starts
        // playing again.
        homeController.restart().resume();
        click(notificationView(service(Notification_Service.class)).findViewById(R.id.iv_playpause));
        assertTrue(Constant.IS_PLAYING);
        runServices();
        awaitPlaying(HOST + "/beta.mp3");
    }

    @Test
    public void audioFocusLossPausesAndRegainReplays() throws Exception {
        playFromHome(1);
        AudioManager audio = service(RadiophonyService.class).getSystemService(AudioManager.class);
        // The service's focus listener is called directly: loss stops the player, and gain replays
        // Beta with no runServices.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(State.STOPPED, playerState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        awaitPlaying(HOST + "/beta.mp3");
    }

    @Test
    public void serviceLoopsHlsOnlyAndStopReleasesThePlayer() throws Exception {
        PlayerActivity player = playFromHome(2);
        RadiophonyService service = RadiophonyService.getInstance();
        // getInstance returns the running service, which plays Gamma's .m3u8 stream looping.
        assertEquals("Gamma", service.getPlayingRadioStation().getStation_name());
        assertTrue(player().isLooping());
        service.pause();
        assertEquals(State.STOPPED, playerState());
        // initialize and PlayStation switch the service to Beta at index 1, whose mp3 stream does
        // not loop.
        RadiophonyService.initialize(service, player.list_stations.get(1), 1);
        service.PlayStation();
        awaitPlaying(HOST + "/beta.mp3");
        assertFalse(player().isLooping());
        // stop releases the MediaPlayer (State.END) and clears the static exoPlayer.
        service.stop();
        assertEquals(State.END, playerState());
        assertNull(RadiophonyService.exoPlayer);
    }
}
