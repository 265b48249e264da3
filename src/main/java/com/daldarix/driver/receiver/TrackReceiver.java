package com.daldarix.driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

/**
 * Holds the wake lock while the screen is off, so gathering goes on, and lets it go when the
 * screen is back.
 */
public class TrackReceiver extends BroadcastReceiver {

    private PowerManager.WakeLock wakeLock;

    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // getAction can be null, which would make this log call throw.
        Log.i("TrackReceiver", action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The isHeld check keeps it to one acquire per screen-off, so a single release is
            // enough.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            // SCREEN_ON and USER_PRESENT can both arrive. The check turns the second one into a
            // no-op, because releasing a lock that isn't held throws.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
