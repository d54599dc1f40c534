package com.britetec.mp3player.musicplayer.Constant;

/**
 * Access to the SoundCloud catalogue.
 */
public interface ISoundCloundConstants {
	public static final String SOUNDCLOUND_CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID";

	public static final String URL_API = "http://api.soundcloud.com/";
}
