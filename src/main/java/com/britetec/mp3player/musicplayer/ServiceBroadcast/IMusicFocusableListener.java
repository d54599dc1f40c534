/*
 * Callback pair for gaining and losing audio focus; the loss carries a canDuck flag.
 */
package com.britetec.mp3player.musicplayer.ServiceBroadcast;

public interface IMusicFocusableListener {
    void onGainedAudioFocus();

    void onLostAudioFocus(boolean canDuck);
}
