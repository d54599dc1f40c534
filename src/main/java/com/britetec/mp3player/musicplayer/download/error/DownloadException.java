package com.britetec.mp3player.musicplayer.download.error;

/**
 * Base of the errors that stop a download.
 */
public class DownloadException extends Exception {

	/**
	 * Exception is Serializable, so the id is fixed.
	 */
	private static final long serialVersionUID = 1L;

	public DownloadException(String message) {
		super(message);
	}
}
