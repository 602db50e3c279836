/*
 * Resolves the launcher activity from the package manager's launch intent, builds it with
 * Robolectric, polls until the home grid has children, then prints the count and each station
 * name.
 */
package com.dorrorex.technomusicradiostation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (start.sh; not part of the test run): launches the launcher activity with the
 * station list at Constant.API_URL and prints the station names the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // Up to 500 rounds of idling the main looper plus 20 ms sleep, about 10 seconds; if
        // nothing appears it prints 0 stations rather than failing.
        for (int wait = 0; wait < 500 && grid.getChildCount() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println(launcher.getSimpleName() + " shows " + grid.getChildCount() + " stations:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A RecyclerView's children are only its laid-out rows, which may be fewer than the
            // list holds.
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.tv_station_name)).getText());
        }
    }
}
