/*
 * Offers a fixed list of sleep durations. When one is tapped, it starts a SleepCounter for that
 * many milliseconds, shows a confirmation toast and closes itself. The counter keeps the
 * application context, so it runs on after this screen is gone.
 */
package com.dorrorex.technomusicradiostation.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrorex.technomusicradiostation.R;
import com.dorrorex.technomusicradiostation.Utility.SleepCounter;

/**
 * Sleep timer: the chosen duration starts a SleepCounter, which closes the app when it ends.
 */
public class SleeperActivity extends AppCompatActivity {

    /**
     * Durations in minutes. List rows map one-to-one to these entries, so onItemClick indexes this
     * array by the tapped position.
     */
    int[] minutes = {15, 30, 45, 60, 90};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleeper);

        String[] labels = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            labels[i] = getString(R.string.sleep_minutes, minutes[i]);
        }
        ListView lv_sleep_times = findViewById(R.id.lv_sleep_times);
        lv_sleep_times.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        lv_sleep_times.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts minutes to milliseconds; the long factor makes the final product a
                // long, so 90 becomes 5400 * 1000L = 5,400,000 ms.
                new SleepCounter(SleeperActivity.this, minutes[position] * 60 * 1000L).start();
                Toast.makeText(SleeperActivity.this, getString(R.string.sleep_set, minutes[position]), Toast.LENGTH_SHORT).show();
                // Finishing here does not stop the timer, because SleepCounter holds the
                // application context rather than this activity.
                finish();
            }
        });
    }
}
