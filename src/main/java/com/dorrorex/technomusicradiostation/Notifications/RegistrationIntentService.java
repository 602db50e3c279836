package com.dorrorex.technomusicradiostation.Notifications;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Registers the app for push messages: gets a token from the push service and records in
 * "sentTokenToServer" that registration is done, so HomeActivity does not start it again.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "token: " + token);
        if (token != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("sentTokenToServer", true).apply();
        }
    }
}
