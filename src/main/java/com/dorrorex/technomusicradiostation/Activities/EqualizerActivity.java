/*
 * Shows an equalizer screen for the audio session in Constant.Session_id. The screen has a library
 * EqualizerFragment placed in eqFrame, a banner ad, and its own five vertical seek bars and preset
 * spinner that drive an android.media.audiofx.Equalizer on that same session. onCreate commits the
 * fragment, loads the ad, then builds the Equalizer, stores its band level range and wires up the
 * bars and the spinner. Each bar turns a band level in millibels into a non-negative progress by
 * subtracting the range minimum, and its listener adds the minimum back when it writes.
 */
package com.dorrorex.technomusicradiostation.Activities;

import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bullhead.equalizer.EqualizerFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dorrorex.technomusicradiostation.Constants.Constant;
import com.dorrorex.technomusicradiostation.R;
import com.dorrorex.technomusicradiostation.Utility.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

public class EqualizerActivity extends AppCompatActivity {

    /**
     * Labels and bars are paired by band index: tv_1 and bar_1 show band 0, up to tv_5 and bar_5
     * for band 4.
     */
    TextView tv_1,tv_2,tv_3,tv_4,tv_5;
    VerticalSeekBar bar_1,bar_2,bar_3,bar_4,bar_5;
    Spinner spinner;

    /**
     * Created in SetUpEqualizerandUI and released in onDestroy; every bar listener and the spinner
     * callback write through it.
     */
    Equalizer mEqualizer;

    /**
     * Band level range in millibels, read once at setup, for example -1500 and 1500; both stay
     * zero until SetUpEqualizerandUI fills them.
     */
    short lower_frequency_band_level=0;
    short higher_frequency_band_level=0;
    short number_frequency_bands=0;

    int i=0;

    Toolbar toolbar;

    RelativeLayout mLinearLayout;


    /**
     * setContentView must run first, because LoadAd and SetUpEquilizer look up views in the backup
     * layout. The fragment and the local Equalizer attach to the same session id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup);


        EqualizerFragment equalizerFragment = EqualizerFragment.newBuilder()
                .setAccentColor(Color.parseColor("#4caf50"))
                .setAudioSessionId(Constant.Session_id)
                .build();

        Log.d("audioSessionId", Constant.Session_id+"");


        // replace swaps out any fragment already in eqFrame, and commit schedules the change
        // rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.eqFrame, equalizerFragment).commit();
        LoadAd();
        SetUpEquilizer();

    }

    /**
     * Only delegates to SetUpEqualizerandUI.
     */
    public void SetUpEquilizer() {
        SetUpEqualizerandUI();
    }

    String[] preset_array = {"Normal", "Classical", "Dance", "Flat", "Heavy Metal", "Hip Hop", "Jazz", "Pop"};
    int i1 = 0x0001a641;


    /**
     * The equalizer must exist before SetSeekBars and SetSpinner, which both read it. The band
     * range is read before the seek bar listeners are attached, because every listener offsets
     * progress by lower_frequency_band_level.
     */
    public void SetUpEqualizerandUI() {

        mLinearLayout = findViewById(R.id.LinearLayoutEqual);

        toolbar = findViewById(R.id.toolbar);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        bar_1 = findViewById(R.id.bar_1);
        bar_2 = findViewById(R.id.bar_2);
        bar_3 = findViewById(R.id.bar_3);
        bar_4 = findViewById(R.id.bar_4);
        bar_5 = findViewById(R.id.bar_5);
        spinner = findViewById(R.id.spinner);

        // The toolbar becomes the action bar first, so getSupportActionBar returns it and the
        // title can be set through it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Equalizer");

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));

        // The back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Priority 0 attaches this Equalizer to the session id it shares with the fragment. It is
        // enabled at once so that band writes are heard.
        mEqualizer = new Equalizer(0, Constant.Session_id);
        mEqualizer.setEnabled(true);


        number_frequency_bands = mEqualizer.getNumberOfBands();
        lower_frequency_band_level = mEqualizer.getBandLevelRange()[0];   // lower frequency range for seekbar
        higher_frequency_band_level = mEqualizer.getBandLevelRange()[1];    // upper frequency range for seekbar


        SetSeekBars();

        SetSpinner();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release frees the native effect held by mEqualizer, after super.onDestroy has run.
        mEqualizer.release();
    }

    /**
     * Initializes Mobile Ads with the app id string resource, then requests a banner into the
     * adView, so the layout must contain R.id.adView.
     */
    public void LoadAd(){

        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.admob_app_id));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Fills the spinner with the Equalizer's preset names in index order, so a spinner position is
     * also the preset index passed to usePreset. With zero presets the list is empty and nothing
     * can be selected.
     */
    public void SetSpinner() {


        List<String> list = new ArrayList<>();
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++)
            list.add(mEqualizer.getPresetName(i));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // usePreset changes the band levels inside the Equalizer, so each bar is then
                // reloaded from getBandLevel to show the new levels.
                mEqualizer.usePreset((short) i);
                // The minimum is read again here, while the maximum still comes from the field
                // stored at setup.
                short lower_band_level = mEqualizer.getBandLevelRange()[0];

                // Progress is the level minus the minimum. For example, a minimum of -1500 and a
                // level of 300 give a progress of 1800, under a max of the whole range.
                bar_1.setMax(higher_frequency_band_level - lower_band_level);
                bar_1.setProgress(mEqualizer.getBandLevel((short) 0) - lower_band_level);
                bar_1.updateThumb();

                bar_2.setMax(higher_frequency_band_level - lower_band_level);
                bar_2.setProgress(mEqualizer.getBandLevel((short) 1) - lower_band_level);
                bar_2.updateThumb();

                bar_3.setMax(higher_frequency_band_level - lower_band_level);
                bar_3.setProgress(mEqualizer.getBandLevel((short) 2) - lower_band_level);
                bar_3.updateThumb();

                bar_4.setMax(higher_frequency_band_level - lower_band_level);
                bar_4.setProgress(mEqualizer.getBandLevel((short) 3) - lower_band_level);
                bar_4.updateThumb();

                bar_5.setMax(higher_frequency_band_level - lower_band_level);
                bar_5.setProgress(mEqualizer.getBandLevel((short) 4) - lower_band_level);
                bar_5.updateThumb();



                // Logs each bar's progress after the preset is applied, one tag per bar.
                Log.d("bar_progress_1", bar_1.getProgress() + "");
                Log.d("bar_progress_2", bar_2.getProgress() + "");
                Log.d("bar_progress_3", bar_3.getProgress() + "");
                Log.d("bar_progress_4", bar_4.getProgress() + "");
                Log.d("bar_progress_5", bar_5.getProgress() + "");


            }


            // Clearing the selection does nothing; the levels stay as they were.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });


    }

    /**
     * Sets each label to its band's centre frequency and each bar's max and progress from the
     * stored range, then attaches the listeners. Progress is set before any listener exists, so
     * this first load writes nothing back to the Equalizer.
     */
    public void SetSeekBars() {


        // getCenterFreq returns milliHertz; integer division by 1000 gives whole Hertz, so 60000
        // shows 60 and 910500 shows 910.
        tv_1.setText("" + (mEqualizer.getCenterFreq((short) 0) / 1000));
        // Max is the full range width: 1500 minus -1500 gives 3000, and a level of 0 then sits at
        // progress 1500.
        bar_1.setMax(higher_frequency_band_level - lower_frequency_band_level);
        bar_1.setProgress(mEqualizer.getBandLevel((short) 0) - lower_frequency_band_level);


        tv_2.setText("" + (mEqualizer.getCenterFreq((short) 1) / 1000));
        bar_2.setMax(higher_frequency_band_level - lower_frequency_band_level);
        bar_2.setProgress(mEqualizer.getBandLevel((short) 1) - lower_frequency_band_level);

        tv_3.setText("" + (mEqualizer.getCenterFreq((short) 2) / 1000));
        bar_3.setMax(higher_frequency_band_level - lower_frequency_band_level);
        bar_3.setProgress(mEqualizer.getBandLevel((short) 2) - lower_frequency_band_level);

        tv_4.setText("" + (mEqualizer.getCenterFreq((short) 3) / 1000));
        bar_4.setMax(higher_frequency_band_level - lower_frequency_band_level);
        bar_4.setProgress(mEqualizer.getBandLevel((short) 3) - lower_frequency_band_level);


        tv_5.setText("" + (mEqualizer.getCenterFreq((short) 4) / 1000));
        bar_5.setMax(higher_frequency_band_level - lower_frequency_band_level);
        bar_5.setProgress(mEqualizer.getBandLevel((short) 4) - lower_frequency_band_level);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.weight = 1.0f;


        // The fromUser flag is ignored, so every progress change that reaches a listener is
        // written to its band, including changes set by code.
        bar_1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Example: progress 0 writes -1500, the minimum, and progress 3000 writes 1500.
                // The sum fits in a short because progress stays between 0 and the max.
                mEqualizer.setBandLevel((short) 0, (short) (i + lower_frequency_band_level));   //(i +lower_frequency_band_level) Because progress is initially 0 and cannot be -ve value

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Same mapping as bar_1, for band 1.
        bar_2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mEqualizer.setBandLevel((short) 1, (short) (i + lower_frequency_band_level));   //(i +lower_frequency_band_level) Because progress is initially 0 and cannot be -ve value
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same mapping, for band 2.
        bar_3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mEqualizer.setBandLevel((short) 2, (short) (i + lower_frequency_band_level));   //(i +lower_frequency_band_level) Because progress is initially 0 and cannot be -ve value

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Same mapping, for band 3.
        bar_4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mEqualizer.setBandLevel((short) 3, (short) (i + lower_frequency_band_level));   //(i +lower_frequency_band_level) Because progress is initially 0 and cannot be -ve value

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same mapping, for band 4.
        bar_5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mEqualizer.setBandLevel((short) 4, (short) (i + lower_frequency_band_level));   //(i +lower_frequency_band_level) Because progress is initially 0 and cannot be -ve value

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }
}
