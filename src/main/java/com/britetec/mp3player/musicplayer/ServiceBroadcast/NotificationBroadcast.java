/*
 * Turns hardware media-button presses and the player notification's custom actions into playback
 * changes. A media-button broadcast maps a key-down event to Controls calls: play or pause chosen
 * from PlayerConstants.SONG_PAUSED, next or previous. Any other broadcast is matched by its action
 * string to play, pause, next, previous or delete, which drive SongService.mp, Controls or the
 * service lifecycle directly. After a change it rebuilds the notification and refreshes screens
 * through static members of MusicPlayerActivity and HeadphoneActivity. Playback state is read and
 * written only through static fields, since the receiver has no fields of its own.
 */
package com.britetec.mp3player.musicplayer.ServiceBroadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.britetec.mp3player.musicplayer.Activity.HeadphoneActivity;
import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Object.Controls;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

      // A new CustomNotification is made for each broadcast; next, previous, play and pause use it
      // to rebuild the player notification.
      CustomNotification customNotification = new CustomNotification(context);
        Log.e("trgdfgggfggdfg", "pause");
        // Hardware media keys arrive with the ACTION_MEDIA_BUTTON action; any other action is
        // treated as a notification button.
        if(intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {

            // The key arrives in the EXTRA_KEY_EVENT extra, and its action and key code choose the
            // handling below.
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // This if has no braces, so it guards the whole switch: only key-down events act and
            // the matching key-up is ignored, which gives one action per press.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)

            switch (keyEvent.getKeyCode()) {
                // With no break, the headset hook key falls through to the play/pause toggle, so a
                // single-button headset pauses and resumes.
                case KeyEvent.KEYCODE_HEADSETHOOK:

                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The direction comes from PlayerConstants.SONG_PAUSED rather than from the
                    // player: true plays and false pauses.
                    if (PlayerConstants.SONG_PAUSED) {
                        Controls.playControl(context);
                        // The screen refresh runs in its own try after the Controls call, so a
                        // missing screen is only logged and the playback change still stands.
                        try {
                            // When the panel is expanded or anchored, only the slide-panel button
                            // is updated. In any other state, or with no layout, the main button
                            // and the headphone screen are updated and a SONG.CHANGE broadcast is
                            // sent.
                            if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                MusicPlayerActivity.changeSlidePanelButton();
                            } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                MusicPlayerActivity.changeSlidePanelButton();
                            } else {
                                MusicPlayerActivity.changeButton();

                                HeadphoneActivity.updateUI(true);
                                // Sent with the global sendBroadcast and no extras, so listeners
                                // get only the action.
                                Intent sc = new Intent("SONG.CHANGE");
                                context.sendBroadcast(sc);
                            }
                        } catch (Exception e) {
                            Log.e("sgdgdfgdfbg", String.valueOf(e));
                        }
                        Log.e("try", "play");

                    }else {
                        // Pausing goes through Controls first and is then followed by the same
                        // panel-dependent refresh as the play branch.
                        Controls.pauseControl(context);
                        try {
                            if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                MusicPlayerActivity.changeSlidePanelButton();
                            } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                MusicPlayerActivity.changeSlidePanelButton();
                            } else {
                                MusicPlayerActivity.changeButton();

                                HeadphoneActivity.updateUI(true);
                                Intent sc = new Intent("SONG.CHANGE");
                                context.sendBroadcast(sc);
                            }
                        } catch (Exception e) {
                            Log.e("sgdgdfgdfbg", String.valueOf(e));
                        }

                        Log.e("try", "pause");
                    }
                        // This break ends the whole play/pause case after either branch.
                        break;
                // Stop is only logged and leaves playback as it is.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    Log.e("Stop", "stop");
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:

                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");

                    Controls.nextControl(context);
                    // After the song moves, the notification is rebuilt. Unlike the notification's
                    // own next action, no screen is refreshed and playSong is not called here.
                    customNotification.GenerateCustomNotification();

                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");

                    // Mirrors the next key, with previousControl choosing the song.
                    Controls.previousControl(context);
                    customNotification.GenerateCustomNotification();

                    break;
            }
        }else {



        // Covers every notification action; a NullPointerException or other RuntimeException in
        // any of them is logged by the catches at the end, and the remaining steps are skipped.
        try {

            // Actions are matched by exact string, and an action matching none of these does
            // nothing.
            if (intent.getAction().equals("com.tutorialsface.audioplayer.play")) {

                Log.e("try1", "play");
                // buttonText is set to the play label, so the first test compares that label with
                // itself, always passes, and this action always starts playback.
                String buttonText = context.getResources().getString(R.string.play);
                if (buttonText.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
                    PlayerConstants.SONG_PAUSED = false;
                    Log.e("try1", "false");
                    try {
                        if (SongService.currentVersionSupportLockScreenControls) {
                        }
                    } catch (NullPointerException e) {

                    }
                    // Calls the player that SongService holds in a static field; if it is null,
                    // the NullPointerException skips everything below and is logged by the outer
                    // catch.
                    SongService.mp.start();
                } else if (buttonText.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
                    PlayerConstants.SONG_PAUSED = true;
                    Log.e("try1", "true");
                    try {
                        if (SongService.currentVersionSupportLockScreenControls) {
                        }
                    } catch (NullPointerException e) {

                    }

                    SongService.mp.pause();
                }
                // Rebuilt after the player changes so the notification follows the new state.
                customNotification.GenerateCustomNotification();
                try {
                    if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                        MusicPlayerActivity.changeSlidePanelButton();
                    } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                        MusicPlayerActivity.changeSlidePanelButton();
                    } else {
                        MusicPlayerActivity.changeButton();

                        HeadphoneActivity.updateUI(true);
                        Intent sc = new Intent("SONG.CHANGE");
                        context.sendBroadcast(sc);
                    }

                } catch (Exception e) {
                    Log.e("sgdgdfgdfbg", String.valueOf(e));
                }


                Log.d("TAG", "TAG Pressed: " + buttonText);

            } else if (intent.getAction().equals("com.tutorialsface.audioplayer.pause")) {
                Log.e("try1", "pause");
                // buttonText is the pause label, so unless the play and pause labels are equal
                // ignoring case, the first test fails and the pause branch runs.
                String buttonText = context.getResources().getString(R.string.pause);
                if (buttonText.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
                    PlayerConstants.SONG_PAUSED = false;
                    try {
                        if (SongService.currentVersionSupportLockScreenControls) {
                            Log.e("playing", "play");
                        }
                    } catch (NullPointerException e) {

                    }

                    SongService.mp.start();
                } else if (buttonText.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
                    PlayerConstants.SONG_PAUSED = true;
                    try {
                        if (SongService.currentVersionSupportLockScreenControls) {
                            Log.e("playing", "pause");
                        }
                    } catch (NullPointerException e) {

                    }

                    SongService.mp.pause();
                }
                customNotification.GenerateCustomNotification();
                try {
                    if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                        MusicPlayerActivity.changeSlidePanelButton();
                    } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                        MusicPlayerActivity.changeSlidePanelButton();
                    } else {
                        MusicPlayerActivity.changeButton();

                        HeadphoneActivity.updateUI(true);
                        Intent sc = new Intent("SONG.CHANGE");
                        context.sendBroadcast(sc);
                    }

                } catch (Exception e) {
                    Log.e("sgdgdfgdfbg", String.valueOf(e));
                }


                Log.d("TAG", "TAG Pressed: " + buttonText);

            } else if (intent.getAction().equals("com.tutorialsface.audioplayer.next")) {

                Controls.nextControl(context);

                // Reads the song chosen by nextControl; a bad SONG_NUMBER throws a
                // RuntimeException that is caught at the end, so the UI and notification steps
                // that follow are skipped.
                Song_Detail data= PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                String song_path = data.path;

                // Unlike the play and pause actions, these screen updates have no inner try, so an
                // exception here also skips the notification rebuild and playSong.
                MusicPlayerActivity.updateUI();

                HeadphoneActivity.updateUI(true);
                Intent sc = new Intent("SONG.CHANGE");
                context.sendBroadcast(sc);

                customNotification.GenerateCustomNotification();
                // playSong receives the path and details of the song that nextControl selected,
                // after the notification has been rebuilt for it.
                customNotification.playSong(song_path,data);
            } else if (intent.getAction().equals("com.tutorialsface.audioplayer.delete")) {
                Log.e("Stop1", "stop");
                // Only API level 19 also sets SongService.isclose; both branches stop the service
                // and cancel the player notification.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

                    Log.e("stopservice", String.valueOf(SongService.isclose));

                    Intent i = new Intent(context, SongService.class);
                    context.stopService(i);
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The id the player notification is posted under, or the notification stays
                    // after stopping.
                    nm.cancel(CustomNotification.NOTIFICATION_ID);
                    SongService.isclose = true;
                    try {
                        if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                            MusicPlayerActivity.changeSlidePanelButton();
                        } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                            MusicPlayerActivity.changeSlidePanelButton();
                        } else {
                            // After a stop only the button changes; there is no headphone update
                            // or SONG.CHANGE broadcast, unlike play and pause.
                            MusicPlayerActivity.changeButton();

                        }
                    } catch (Exception e) {
                        Log.e("sgdgdfgdfbg", String.valueOf(e));
                    }
                } else {

                    Log.e("stopservice21", "stopservice");

                    Intent i = new Intent(context, SongService.class);
                    context.stopService(i);
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(CustomNotification.NOTIFICATION_ID);
                    try {
                        if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                            MusicPlayerActivity.changeSlidePanelButton();
                        } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                            MusicPlayerActivity.changeSlidePanelButton();
                        } else {
                            MusicPlayerActivity.changeButton();

                        }
                    } catch (Exception e) {
                        Log.e("sgdgdfgdfbg", String.valueOf(e));
                    }
                }

            } else if (intent.getAction().equals("com.tutorialsface.audioplayer.previous")) {


                // Same flow as next, with previousControl moving the index that the list lookup
                // below reads.
                Controls.previousControl(context);
                Song_Detail data= PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                String song_path = data.path;

                MusicPlayerActivity.updateUI();

                HeadphoneActivity.updateUI(true);
                Intent sc = new Intent("SONG.CHANGE");
                context.sendBroadcast(sc);

                customNotification.GenerateCustomNotification();
                customNotification.playSong(song_path,data);
            }
        } catch (NullPointerException e) {
            // This handler must come before the RuntimeException handler, its superclass, since
            // the reverse order would not compile; both handlers only log.
            Log.e("NotificationBroadcast", String.valueOf(e));
        }catch (RuntimeException e1) {
            Log.e("NotificationBroadcast", String.valueOf(e1));
        }

        }

    }



        /**
         * Returns the runtime class name, for example
         * com.britetec.mp3player.musicplayer.ServiceBroadcast.NotificationBroadcast for an
         * instance of this class; a subclass would report its own name.
         */
        public String ComponentName() {
            return this.getClass().getName();
        }

}
