/*
 * Builds the player notification with NotificationCompat and posts it under one fixed id, so each
 * post replaces the last. The play or pause action is chosen from PlayerConstants.SONG_PAUSED when
 * it is built. SongService and MusicService therefore rebuild it after state changes, through
 * playSong or GenerateCustomNotification. Each button is a broadcast to NotificationBroadcast with
 * its own action string.
 */
package com.britetec.mp3player.musicplayer.ServiceBroadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.R;

import java.io.IOException;

/**
 * The player notification (id 1111): the current song with previous, play or pause, next and close
 * actions, which NotificationBroadcast handles.
 */
public class CustomNotification {
    static final int NOTIFICATION_ID = 1111;
    /**
     * On Android 8 and later a notification needs a channel; this id ties it to the channel
     * created in showNotification.
     */
    private static final String CHANNEL_ID = "player";

    Context context;
    NotificationManager notificationManager;

    public CustomNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows the current song of the playing list; does nothing while that list has no such song.
     */
    public void GenerateCustomNotification() {
        try {
            // A SONG_NUMBER outside the list, such as 5 in a list of 3 or any index in an empty
            // list, throws here and is only logged.
            showNotification(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER));
        } catch (IndexOutOfBoundsException e) {
            Log.e("CustomNotification", String.valueOf(e));
        }
    }

    public void removeNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Plays path on SongService's player and shows data in the notification.
     */
    public void playSong(String path, Song_Detail data) {
        try {
            // A failed load is only logged, and the notification is still shown for data.
            SongService.play(context, path);
        } catch (IOException e) {
            Log.e("CustomNotification", String.valueOf(e));
        }
        showNotification(data);
    }

    private void showNotification(Song_Detail data) {
        Intent open = new Intent(context, MusicPlayerActivity.class);
        // NEW_TASK lets the activity start from a non-activity context; SINGLE_TOP reuses it when
        // it is already on top.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.start_up_icon2)
                .setContentTitle(data.title)
                .setContentText(data.artist)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(android.R.drawable.ic_media_previous, context.getString(R.string.service_previous), action("previous"));
        // Shows play while paused and pause while playing, so the button does what a tap would do
        // next.
        if (PlayerConstants.SONG_PAUSED) {
            builder.addAction(android.R.drawable.ic_media_play, context.getString(R.string.play), action("play"));
        } else {
            builder.addAction(android.R.drawable.ic_media_pause, context.getString(R.string.pause), action("pause"));
        }
        builder.addAction(android.R.drawable.ic_media_next, context.getString(R.string.service_next), action("next"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.service_close), action("delete"));
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on each update is harmless. Low importance keeps it silent.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.service_channel_name), NotificationManager.IMPORTANCE_LOW));
            // recoverBuilder rebuilds the compat notification as a platform builder so the channel
            // id can be set on it.
            notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(CHANNEL_ID).build();
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private PendingIntent action(String name) {
        // One shared prefix plus "previous", "play", "pause", "next" or "delete", which
        // NotificationBroadcast tells apart.
        Intent intent = new Intent("com.tutorialsface.audioplayer." + name);
        intent.setClass(context, NotificationBroadcast.class);
        // Every action uses request code 0. The differing actions keep the PendingIntents apart,
        // and FLAG_UPDATE_CURRENT refreshes an existing one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
