/*
 * Runs a one-shot sleep timer on its handler. Each ACTION_UPDATE_SLEEP_MODE start drops any
 * pending timer before reading the stored minutes, so only the latest setting counts. When the
 * timer fires it clears the setting, pauses the shared SongService player and marks the state
 * paused. It then refreshes the notification and any open player screens, and stops the service.
 */
package com.britetec.mp3player.musicplayer.ServiceBroadcast;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.britetec.mp3player.musicplayer.Activity.HeadphoneActivity;
import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Constant.IMyMusicConstants;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.setting.SettingManager;

/**
 * Sleep timer: on ACTION_UPDATE_SLEEP_MODE it (re)arms a stop after SettingManager.getSleepMode
 * minutes, or cancels it when that is 0.
 */
public class MusicService extends Service implements IMyMusicConstants {
    private static final String TAG = MusicService.class.getSimpleName();

    private Handler mHandler = new Handler();
    private Runnable mSleepRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "sleep mode: pause");
            // Stores 0 so the sleep mode no longer reads as set once it has fired.
            SettingManager.setSleepMode(MusicService.this, 0);
            if (SongService.mp != null && SongService.mp.isPlaying()) {
                SongService.mp.pause();
            }
            PlayerConstants.SONG_PAUSED = true;
            new CustomNotification(MusicService.this).GenerateCustomNotification();
            // A failure in the screen refresh is logged, so the service still reaches stopSelf.
            try {
                MusicPlayerActivity.changeButton();
                HeadphoneActivity.updateUI(true);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e));
            }
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_UPDATE_SLEEP_MODE.equals(intent.getAction())) {
            mHandler.removeCallbacks(mSleepRunnable);
            int minutes = SettingManager.getSleepMode(this);
            Log.d(TAG, "sleep mode: " + minutes);
            if (minutes > 0) {
                // For example, 15 minutes gives 900000 ms; the long literal keeps the product a
                // long.
                mHandler.postDelayed(mSleepRunnable, minutes * 60000L);
            } else {
                stopSelf();
            }
        }
        // Not sticky: if the process is killed, the timer is not rebuilt.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops a pending timer so it cannot fire after the service is gone.
        mHandler.removeCallbacks(mSleepRunnable);
        super.onDestroy();
    }
}
