package com.britetec.mp3player.musicplayer.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.britetec.mp3player.musicplayer.ServiceBroadcast.AdsService;

/**
 * Started when the menu is created; starts AdsService and stops itself.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Cannot be bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: it does its work once, so it is not restarted if killed.
        startService(new Intent(this, AdsService.class));
        stopSelf();
        return START_NOT_STICKY;
    }
}
