/*
 * Relays every broadcast it receives, whatever its action, as a new global "SONG.CHANGE" broadcast
 * that carries no extras.
 */
package com.britetec.mp3player.musicplayer.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SongChaneBroadcast extends BroadcastReceiver {
    public SongChaneBroadcast() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i=new Intent("SONG.CHANGE");

        context.sendBroadcast(i);
    }
}
