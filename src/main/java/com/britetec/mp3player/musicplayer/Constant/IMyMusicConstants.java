package com.britetec.mp3player.musicplayer.Constant;

/**
 * Actions and folder names of the music app.
 */
public interface IMyMusicConstants {
	/**
	 * Action of the broadcast that reports a sleep-mode change.
	 */
	public static final String ACTION_UPDATE_SLEEP_MODE = "super.android.xmusic.stream.action.ACTION_UPDATE_SLEEP_MODE";

	/**
	 * Downloaded songs go to this folder of the external storage, their artwork to the sub folder.
	 */
	public static final String DIR_DOWNLOADED = "XMusic";

	/**
	 * The leading dot hides the folder by the usual Unix convention.
	 */
	public static final String DIR_DOWNLOADED_IMG = ".artwork";
}
