package com.britetec.mp3player.musicplayer.Object;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.CustomNotification;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;

/**
 * Player commands shared by the screens and the notification. Next and previous step
 * SONG_NUMBER by one, wrapping around SONGS_LIST and passing over ad rows, and play that song
 * through SongService; callers that shuffle pick the index themselves first.
 */
public class Controls {
    static final String LOG_CLASS = "Controls";

    /**
     * SongService.mp must not be null here.
     */
    public static void playControl(Context context) {
        SongService.mp.start();
        PlayerConstants.SONG_PAUSED = false;
        updateViews(context);
    }

    public static void pauseControl(Context context) {
        SongService.mp.pause();
        PlayerConstants.SONG_PAUSED = true;
        updateViews(context);
    }

    public static void nextControl(Context context) {
        // Wraps past the end. For example, with 5 songs, number 4 steps to 0.
        PlayerConstants.SONG_NUMBER++;
        if (PlayerConstants.SONG_NUMBER >= PlayerConstants.SONGS_LIST.size()) {
            PlayerConstants.SONG_NUMBER = 0;
        }
        // Runs after the wrap and in the same direction, so ad rows are passed over forward.
        skipAds(1);
        playCurrent(context);
    }

    public static void previousControl(Context context) {
        PlayerConstants.SONG_NUMBER--;
        if (PlayerConstants.SONG_NUMBER < 0) {
            PlayerConstants.SONG_NUMBER = PlayerConstants.SONGS_LIST.size() - 1;
        }
        skipAds(-1);
        playCurrent(context);
    }

    /**
     * Moves SONG_NUMBER by step, wrapping around SONGS_LIST, while it stands on an ad row (the
     * headphone list's entries with getIsBanner() == 2, which hold no song).
     */
    public static void skipAds(int step) {
        int size = PlayerConstants.SONGS_LIST.size();
        // Tries at most size steps, so a list made only of ad rows stops after one lap. An empty
        // list does not enter the loop.
        for (int i = 0; i < size && PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getIsBanner() == 2; i++) {
            // Adding size keeps the sum non-negative when step is -1. For example, (0 - 1 + 5) % 5
            // = 4.
            PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + step + size) % size;
        }
    }

    private static void playCurrent(Context context) {
        Log.d(LOG_CLASS, "play song " + PlayerConstants.SONG_NUMBER);
        PlayerConstants.SONG_PAUSED = false;
        // startService also reaches a service that is already running, so this works whether or
        // not it was running.
        context.startService(new Intent(context, SongService.class));
    }

    private static void updateViews(Context context) {
        // Rebuilds the notification, so it shows the new play state.
        new CustomNotification(context).GenerateCustomNotification();
        // changeButton also refreshes the slide panel's buttons.
        MusicPlayerActivity.changeButton();
    }
}
