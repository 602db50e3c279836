package com.dorrorex.technomusicradiostation.Utility;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrorex.technomusicradiostation.Activities.HomeActivity;

/**
 * The sleep timer: counts the chosen time down, sending a HomeActivity.COPA_MESSAGE local broadcast
 * every second, and at the end sets timer_finished and sends one more, on which the screens close
 * the app.
 */
public class SleepCounter extends CountDownTimer {

    public static boolean timer_finished = false;

    private final Context context;

    public SleepCounter(Context context, long millisInFuture) {
        super(millisInFuture, 1000);
        this.context = context.getApplicationContext();
        timer_finished = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        send();
    }

    @Override
    public void onFinish() {
        timer_finished = true;
        send();
    }

    private void send() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(HomeActivity.COPA_MESSAGE));
    }
}
