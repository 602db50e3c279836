/*
 * Shows the settings screen: a switch stores a count of 1 or 0 in MyPreference, which
 * PlayerActivity.onResume reads to decide whether to listen for the sleep-timer broadcast. Two
 * text rows open the equalizer and sleep-timer screens. init sets the switch from the stored value
 * before SetListners attaches its listener, so that initial setChecked does not write the
 * preference back.
 */
package com.dorrorex.technomusicradiostation.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dorrorex.technomusicradiostation.R;
import com.dorrorex.technomusicradiostation.Utility.MyPreference;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back;
    TextView tv_sleep_timer, tv_equalizer;
    Switch switch_push;
    /**
     * Keeps this activity so the anonymous switch listener can pass it to MyPreference.
     */
    FragmentActivity mactivity;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings);
        mactivity = this;
        init();
        LoadAd();
        SetListners();
    }


    public void init() {

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        switch_push = findViewById(R.id.switch_push);
        // Any stored count other than 1 shows the switch off.
        if (MyPreference.getInstance(mactivity).getCount()==1) {

            switch_push.setChecked(true);
        } else {
            switch_push.setChecked(false);
        }

        tv_equalizer = findViewById(R.id.tv_equalizer);
        tv_sleep_timer = findViewById(R.id.tv_sleep_timer);


    }


    public void LoadAd() {

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void SetListners() {


        switch_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Each toggle overwrites the stored count at once, with 1 for on and 0 for off.
                if (isChecked) {
                    MyPreference.getInstance(mactivity).setCount(1);

                } else {
                    MyPreference.getInstance(mactivity).setCount(0);

                }


            }
        });


        tv_equalizer.setOnClickListener(this);

        tv_sleep_timer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {


        // Compares view identity; the two checks are independent ifs.
        if (view == tv_equalizer) {
            startActivity(new Intent(SettingsActivity.this, EqualizerActivity.class));
        }



        if (view == tv_sleep_timer) {
            startActivity(new Intent(SettingsActivity.this, SleeperActivity.class));
        }
    }
}
