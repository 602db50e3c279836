/*
 * Shows the privacy policy screen: on creation it only inflates the activity_privacy layout,
 * holding no state and handling no input.
 */
package com.dorrorex.technomusicradiostation.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrorex.technomusicradiostation.R;

/**
 * Shows the app's privacy policy.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
