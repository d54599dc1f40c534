package com.britetec.mp3player.musicplayer.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.UtilFunctions;

/**
 * Pauses playback when the phone rings and resumes it when the call state returns to idle, if the
 * ring paused it.
 */
public class IncommingCallReceiver extends BroadcastReceiver {

    Context context;

    boolean isServiceRunning;

    // Static, as the system makes a new receiver for each broadcast.
    static boolean isPausedByCall;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
           String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            Log.e("callerstate",state+"-------"+TelephonyManager.EXTRA_STATE_RINGING+"-----"+TelephonyManager.EXTRA_STATE_OFFHOOK+"--------"+TelephonyManager.EXTRA_STATE_IDLE);

            // Broadcasts without EXTRA_STATE give a null state; the NullPointerException is caught
            // below and the broadcast is ignored.
            if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
                if (isServiceRunning) {

                    if (SongService.mp.isPlaying()) {
                        SongService.mp.pause();
                        isPausedByCall = true;
                    }
                }
                // The paused flag and button are updated even when the service is not running.
                PlayerConstants.SONG_PAUSED = true;
                MusicPlayerActivity.changeButton();

                if (MusicPlayerActivity.isslideopen) {
                    // With the slide panel open, both play and pause buttons are hidden.
                    MusicPlayerActivity.btn_Pause.setVisibility(View.GONE);
                    MusicPlayerActivity.btn_play.setVisibility(View.GONE);
                }

            }
            if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
            }
            // Idle also arrives after a call that was never answered or after hanging up, so any
            // of those resumes playback that the ring paused; after an outgoing call, or with the
            // music paused beforehand, nothing starts.
            if(state.equals(TelephonyManager.EXTRA_STATE_IDLE) && isPausedByCall){
                isPausedByCall = false;

                isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
                if (isServiceRunning) {
                    if (!SongService.mp.isPlaying()) {
                        SongService.mp.start();
                    }
                } else {
                    // If the service is not running it is started, and it plays the current song
                    // itself; its player does not exist until then.
                    Intent i = new Intent(context, SongService.class);
                    context.startService(i);
                }
                PlayerConstants.SONG_PAUSED = false;
                MusicPlayerActivity.changeButton();

                if (MusicPlayerActivity.isslideopen) {
                    MusicPlayerActivity.btn_Pause.setVisibility(View.GONE);
                    MusicPlayerActivity.btn_play.setVisibility(View.GONE);
                }

            }

        } catch (NullPointerException e) {
            Log.e("IncommingCallReceiver", String.valueOf(e));
        }
    }

}
