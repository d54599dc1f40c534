package com.britetec.mp3player.musicplayer.Constant;

/**
 * Constants of the online catalogue (its callers spell the values out).
 */
public interface ISoundCloundConstants {
}
