/*
 * Keeps the app's one MediaPlayer in a static field, which MusicService and CustomNotification
 * also use. Each start command plays SONGS_LIST at SONG_NUMBER through playCurrentSong, which goes
 * through CustomNotification.playSong back into play. When a song ends, the completion listener
 * picks the next index and calls playCurrentSong again, so playback chains on without restarting
 * the service. onDestroy releases the player and removes the notification.
 */
package com.britetec.mp3player.musicplayer.ServiceBroadcast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.britetec.mp3player.musicplayer.Activity.HeadphoneActivity;
import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Object.Controls;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;

import java.io.IOException;
import java.util.Random;

/**
 * Plays PlayerConstants.SONGS_LIST.get(SONG_NUMBER) on the shared player each time it is started,
 * and moves on to the next song (repeat, shuffle or in order) when one ends.
 */
public class SongService extends Service {
    public static MediaPlayer mp;
    public static boolean shuffle, isclose;
    public static boolean currentVersionSupportLockScreenControls = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static Random rand = new Random();

    /**
     * Flips the shared flag and mirrors the new value in shuffle.
     */
    public static void setShuffle() {
        PlayerConstants.SHUFFLE = !PlayerConstants.SHUFFLE;
        shuffle = PlayerConstants.SHUFFLE;
    }

    public static void setRepeat() {
        PlayerConstants.SONG_REPEAT = !PlayerConstants.SONG_REPEAT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isclose = false;
        playCurrentSong(this);
        // Sticky: after a kill the system may restart the service, and the current song plays
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isclose = true;
        // Nulls mp after release so the next play creates a fresh player with its listener.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        new CustomNotification(this).removeNotification();
        MusicPlayerActivity.changeButton();
        super.onDestroy();
    }

    /**
     * Plays the current song of the playing list, shows it in the notification and refreshes the
     * player screens where they are open.
     */
    static void playCurrentSong(Context context) {
        // Any failure, including an index outside the list or a screen that is not open, is logged
        // and swallowed.
        try {
            Song_Detail data = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            new CustomNotification(context).playSong(data.path, data);
            MusicPlayerActivity.updateUI();
            HeadphoneActivity.updateUI(true);
            MusicPlayerActivity.changeButton();
        } catch (Exception e) {
            Log.e("SongService", String.valueOf(e));
        }
    }

    /**
     * Loads path into the player, created once, and starts it.
     */
    static void play(Context context, String path) throws IOException {
        if (mp == null) {
            // The listener keeps the application context because the static player can outlive the
            // service that created it.
            final Context appContext = context.getApplicationContext();
            mp = new MediaPlayer();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    int size = PlayerConstants.SONGS_LIST.size();
                    // Repeat leaves SONG_NUMBER unchanged, so the same song starts again.
                    if (PlayerConstants.SONG_REPEAT) {
                        Log.d("SongService", "repeat " + PlayerConstants.SONG_NUMBER);
                    } else if (PlayerConstants.SHUFFLE && size > 1) {
                        int newSong = PlayerConstants.SONG_NUMBER;
                        // Redraws until the index differs, so shuffle never plays a song twice in
                        // a row. size > 1 ensures such an index exists.
                        while (newSong == PlayerConstants.SONG_NUMBER) {
                            newSong = rand.nextInt(size);
                        }
                        PlayerConstants.SONG_NUMBER = newSong;
                    } else {
                        // Wraps to the start: index 4 in a list of 5 becomes 0.
                        PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + 1) % size;
                    }
                    Controls.skipAds(1);
                    playCurrentSong(appContext);
                }
            });
        }
        // reset returns the player to idle, so a new source can be set whether a song is playing
        // or has ended.
        mp.reset();
        mp.setDataSource(path);
        // Blocks until the file is loaded; an IOException from setDataSource or prepare reaches
        // the caller.
        mp.prepare();
        mp.start();
        PlayerConstants.SONG_PAUSED = false;
    }
}
