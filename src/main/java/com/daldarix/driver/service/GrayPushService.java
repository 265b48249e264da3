package com.daldarix.driver.service;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes the push service's foreground notification id and drops it again, so the push service
 * stays in the foreground without a notification showing.
 */
public class GrayPushService extends BaseService {

    private int PID = 1002;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This must run before stopForeground, which removes the notification that was just posted
        // under PID.
        startForeground(PID, new Notification());
        stopForeground(true);
        // This service ends right away, and its notification goes with it.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
